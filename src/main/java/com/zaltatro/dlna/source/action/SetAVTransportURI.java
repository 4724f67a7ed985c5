/*
 * Builds and posts the AVTransport SetAVTransportURI action so a renderer loads a media URL on
 * instance 0. Alongside the URL it sends DIDL-Lite metadata chosen by media type. It returns false
 * when the service or the action is missing, otherwise the result of posting the control request.
 */
package com.zaltatro.dlna.source.action;

import com.zaltatro.cast.common.cybergarage.upnp.Action;
import com.zaltatro.cast.common.cybergarage.upnp.Device;
import com.zaltatro.cast.common.cybergarage.upnp.Service;

public class SetAVTransportURI extends AVTransportAction {
    private String url;
    /**
     * Selects the metadata template in getDLNAMetaData.
     */
    private int mediaType;

    public SetAVTransportURI(Device device, String url, int mediaType) {
        super(device);
        this.url = url;
        this.mediaType = mediaType;
    }

    @Override
    protected Boolean execute(Service service) {
        if (service == null) {
            return false;
        }
        Action action = service.getAction("SetAVTransportURI");
        if (action == null) {
            return false;
        }
        // Instance 0 is the only transport instance this action addresses.
        action.setArgumentValue("InstanceID", "0");
        action.setArgumentValue("CurrentURI", url);
        // The metadata is a template for each type whose res element carries the url passed in.
        action.setArgumentValue("CurrentURIMetaData", getDLNAMetaData(mediaType));
        return action.postControlAction();
    }

    // 0 = video, 1 = audio, 2 = image, 3 = web article
    private String getDLNAMetaData(int type) {
        // The templates differ in their title text, upnp:class and identifier attributes, and the
        // video one carries extra empty res attributes. The URL is escaped before insertion so
        // characters such as & or < in a query string cannot break the XML.
        switch (type) {
            case 0: {
                return "<DIDL-Lite  X-LeLink-Session-ID=\"AC44DD78CD1CF450C962CE21AB49E453\" Content-URLID=\"4E25F2C84F5729736E1DB0986703642E\" xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:sec=\"http://www.sec.co.kr/\" ><item id=\"image-item-42\" parentID=\"1\" mRestricted=\"0\"><dc:title>投屏视频</dc:title><dc:creator>unkown</dc:creator><upnp:class>object.item.videoItem</upnp:class><res  mProtocolInfo=\"http-get:*:*:*\" mSize=\"0\" mDuration=\"\" mResolution=\"\">" + escapeXml(url) + "</res></item></DIDL-Lite>";
            }
            case 1: {
                return "<DIDL-Lite  X-LeLink-Session-ID=\"C5980C56080FE1E8528432304A2E030A\" Content-URLID=\"7E14FAFAE6F0502936A2C2FBC94018E2\" xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:sec=\"http://www.sec.co.kr/\" ><item id=\"image-item-42\" parentID=\"3\" mRestricted=\"0\"><dc:title>投屏音乐</dc:title><dc:creator>unkown</dc:creator><upnp:class>object.item.audioItem</upnp:class><res  mProtocolInfo=\"http-get:*:*:*\" mSize=\"0\">" + escapeXml(url) + "</res></item></DIDL-Lite>";
            }
            case 2: {
                return "<DIDL-Lite  X-LeLink-Session-ID=\"AC44DD78CD1CF450C962CE21AB49E453\" Content-URLID=\"275E7D27FEEF1FB6518C2931F4137A95\" xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:sec=\"http://www.sec.co.kr/\" ><item id=\"image-item-42\" parentID=\"3\" mRestricted=\"0\"><dc:title>投屏图片</dc:title><dc:creator>unkown</dc:creator><upnp:class>object.item.imageItem.photo</upnp:class><res  mProtocolInfo=\"http-get:*:*:*\" mSize=\"0\">" + escapeXml(url) + "</res></item></DIDL-Lite>";
            }
            case 3: {
                return "<DIDL-Lite  X-LeLink-Session-ID=\"AC44DD78CD1CF450C962CE21AB49E453\" Content-URLID=\"275E7D27FEEF1FB6518C2931F4137A95\" xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:sec=\"http://www.sec.co.kr/\" ><item id=\"image-item-42\" parentID=\"3\" mRestricted=\"0\"><dc:title>投屏文章</dc:title><dc:creator>unkown</dc:creator><upnp:class>object.item.articleItem</upnp:class><res  mProtocolInfo=\"http-get:*:*:*\" mSize=\"0\">" + escapeXml(url) + "</res></item></DIDL-Lite>";
            }

        }
        // Any type outside 0 to 3 sends an empty CurrentURIMetaData argument.
        return "";
    }

    /**
     * The & is replaced first so the entities added by the later replacements are not escaped
     * again. For example, "a?x=1&y=<2>" becomes "a?x=1&amp;y=&lt;2&gt;". A null URL yields an
     * empty res element.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
