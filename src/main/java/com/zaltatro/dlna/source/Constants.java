/*
 * UPnP type URNs for a media renderer device and for the AVTransport and RenderingControl services
 * it offers.
 */
package com.zaltatro.dlna.source;

public class Constants {
    public static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";                // Device Type
    public static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";               // Service Type
    public static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";              // Service Type
}
