/*
 * Pulls display metadata out of a DIDL-Lite string. It parses the string with a namespace-aware
 * DOM parser and takes the first item element in any namespace. It then copies the trimmed text of
 * that item's first class, title, album, artist and albumArtURI descendants into a DIDL.
 */
package com.zaltatro.dlna.sink.didl;

import com.zaltatro.cast.common.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class DIDLParse {
    /**
     * The first item of a DIDL-Lite document, or null when there is none or it does not parse.
     */
    public static DIDL parse(String metadata) {
        if (metadata == null || metadata.isEmpty()) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The "*" namespace lookups below need this: without namespace parsing, elements have
            // no local name and getElementsByTagNameNS matches nothing.
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Any external DTD or entity the metadata refers to resolves to empty input, so the
            // parser never fetches one.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Element root = builder.parse(new InputSource(new StringReader(metadata))).getDocumentElement();
            // Searches all descendants in any namespace; when a document has several items, only
            // the first is used.
            NodeList items = root.getElementsByTagNameNS("*", "item");
            if (items.getLength() == 0) {
                return null;
            }
            Element item = (Element) items.item(0);
            DIDL didl = new DIDL();
            didl.upnpClass = text(item, "class");
            didl.dcTitle = text(item, "title");
            didl.album = text(item, "album");
            didl.mediaArtist = text(item, "artist");
            didl.albumArtURI = text(item, "albumArtURI");
            return didl;
        } catch (Exception e) {
            Logger.w("DIDLParse", "parse failed: " + e);
            return null;
        }
    }

    private static String text(Element item, String localName) {
        NodeList nodes = item.getElementsByTagNameNS("*", localName);
        // Takes the first matching descendant only; an absent element gives null, and an empty one
        // gives "".
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
