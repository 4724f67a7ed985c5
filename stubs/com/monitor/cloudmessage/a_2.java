// Stand-in for the cloud-message log pull SDK (not served): holds the log consumer and runs it on a pull.
package com.monitor.cloudmessage;

import com.monitor.cloudmessage.a.c;
import com.monitor.cloudmessage.b.b_2;

import org.json.JSONObject;

public class a_2 {
    private static volatile c sConsumer;

    public static void a(c consumer) {
        sConsumer = consumer;
    }

    /** A pull for the logs of [startTime, endTime]; null when no consumer is set. */
    public static b_2 a(long startTime, long endTime, JSONObject params) {
        c consumer = sConsumer;
        if (consumer == null) return null;
        consumer.handleAlogData(startTime, endTime, params);
        return consumer.getConsumerResult();
    }
}
