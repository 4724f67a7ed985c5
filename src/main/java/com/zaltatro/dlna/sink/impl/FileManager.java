/*
 * Generates UPnP XML from the compact SERVICES table, in one pass per service. Each pass appends
 * the service's entry to the device description, then builds its SCPD and writes it as Name.xml.
 * After all services are done, the description is written as MediaRenderer.xml. Each SCPD lists
 * the actions with their in and out arguments, followed by a state table of the variables those
 * arguments name.
 */
package com.zaltatro.dlna.sink.impl;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Writes the MediaRenderer description and its service descriptions (SCPD) into the files
 * directory, where SinkDevice loads them from.
 */
public class FileManager {
    /**
     * InstanceID argument spec in the table's own syntax; it starts every AVTransport and
     * RenderingControl action.
     */
    private static final String INSTANCE = "InstanceID>A_ARG_TYPE_InstanceID";

    /**
     * Service name, then its actions: "Action:arg>relatedStateVariable,..."; a leading '!' marks an
     * output argument.
     */
    private static final String[][] SERVICES = {
            {"AVTransport",
                    "SetAVTransportURI:" + INSTANCE + ",CurrentURI>AVTransportURI,CurrentURIMetaData>AVTransportURIMetaData",
                    "Play:" + INSTANCE + ",Speed>TransportPlaySpeed",
                    "Pause:" + INSTANCE,
                    "Stop:" + INSTANCE,
                    "Seek:" + INSTANCE + ",Unit>A_ARG_TYPE_SeekMode,Target>A_ARG_TYPE_SeekTarget",
                    "GetPositionInfo:" + INSTANCE + ",!Track>CurrentTrack,!TrackDuration>CurrentTrackDuration,!TrackMetaData>CurrentTrackMetaData,"
                            + "!TrackURI>CurrentTrackURI,!RelTime>RelativeTimePosition,!AbsTime>AbsoluteTimePosition,"
                            + "!RelCount>RelativeCounterPosition,!AbsCount>AbsoluteCounterPosition",
                    "GetMediaInfo:" + INSTANCE + ",!NrTracks>NumberOfTracks,!MediaDuration>CurrentMediaDuration,!CurrentURI>AVTransportURI,"
                            + "!CurrentURIMetaData>AVTransportURIMetaData,!NextURI>NextAVTransportURI,!NextURIMetaData>NextAVTransportURIMetaData,"
                            + "!PlayMedium>PlaybackStorageMedium,!RecordMedium>RecordStorageMedium,!WriteStatus>RecordMediumWriteStatus",
                    "GetTransportInfo:" + INSTANCE + ",!CurrentTransportState>TransportState,!CurrentTransportStatus>TransportStatus,"
                            + "!CurrentSpeed>TransportPlaySpeed"},
            {"RenderingControl",
                    "SetVolume:" + INSTANCE + ",Channel>A_ARG_TYPE_Channel,DesiredVolume>Volume",
                    "GetVolume:" + INSTANCE + ",Channel>A_ARG_TYPE_Channel,!CurrentVolume>Volume"},
            {"ConnectionManager",
                    "GetProtocolInfo:!Source>SourceProtocolInfo,!Sink>SinkProtocolInfo"}
    };

    /**
     * Rewrites every file on each call. Write failures are only logged, so one I/O failure never
     * stops the remaining files from being written.
     */
    public static void init(Context context) {
        File dir = context.getFilesDir();
        // friendlyName and UDN are the fixed values MediaRenderer and uuid:MediaRenderer; nothing
        // in init puts a device name here.
        StringBuilder description = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>MediaRenderer</friendlyName>"
                + "<manufacturer>BDDLNA</manufacturer><UDN>uuid:MediaRenderer</UDN><serviceList>");
        for (String[] service : SERVICES) {
            String name = service[0];
            // SCPDURL /Name.xml matches the file written for the service below; controlURL and
            // eventSubURL become /Name/control and /Name/event, e.g. /AVTransport/control.
            description.append("<service><serviceType>urn:schemas-upnp-org:service:").append(name).append(":1</serviceType>")
                    .append("<serviceId>urn:upnp-org:serviceId:").append(name).append("</serviceId><SCPDURL>/").append(name)
                    .append(".xml</SCPDURL><controlURL>/").append(name).append("/control</controlURL><eventSubURL>/").append(name)
                    .append("/event</eventSubURL></service>");
            StringBuilder scpd = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
                    + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
            // LinkedHashSet lists each variable once, in first-use order; e.g.
            // A_ARG_TYPE_InstanceID appears once, though all eight AVTransport actions use it.
            Set<String> variables = new LinkedHashSet<>();
            if (name.equals("AVTransport")) {
                // LastChange goes first and no argument names it; it is the only variable declared
                // with sendEvents yes.
                variables.add("LastChange");
            }
            for (int i = 1; i < service.length; i++) {
                // Limit 2 splits at the first colon only; e.g.
                // "Pause:InstanceID>A_ARG_TYPE_InstanceID" gives the name Pause and one argument
                // spec.
                String[] action = service[i].split(":", 2);
                scpd.append("<action><name>").append(action[0]).append("</name><argumentList>");
                for (String argument : action[1].split(",")) {
                    boolean out = argument.startsWith("!");
                    // A leading '!' marks the argument as out and is dropped before splitting at
                    // '>'. So "!RelTime>RelativeTimePosition" gives argument RelTime, direction
                    // out and variable RelativeTimePosition. Every spec needs a '>', or parts[1]
                    // throws.
                    String[] parts = argument.substring(out ? 1 : 0).split(">");
                    variables.add(parts[1]);
                    scpd.append("<argument><name>").append(parts[0]).append("</name><direction>").append(out ? "out" : "in")
                            .append("</direction><relatedStateVariable>").append(parts[1]).append("</relatedStateVariable></argument>");
                }
                scpd.append("</argumentList></action>");
            }
            scpd.append("</actionList><serviceStateTable>");
            for (String variable : variables) {
                // Every variable is declared as a plain string, with no allowed values or ranges.
                scpd.append("<stateVariable sendEvents=\"").append(variable.equals("LastChange") ? "yes" : "no").append("\"><name>")
                        .append(variable).append("</name><dataType>string</dataType></stateVariable>");
            }
            // Each SCPD is written inside the loop, so the description file comes last, after all
            // the service files.
            write(new File(dir, name + ".xml"), scpd.append("</serviceStateTable></scpd>").toString());
        }
        write(new File(dir, "MediaRenderer.xml"), description.append("</serviceList></device></root>").toString());
    }

    private static void write(File file, String content) {
        // Written as UTF-8 to match the encoding the XML prolog declares; try-with-resources
        // closes the stream even when the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            com.zaltatro.cast.common.Logger.w("FileManager", "write " + file + " failed: " + e);
        }
    }
}
