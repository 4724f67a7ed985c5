// Stand-in for the cloud-message log pull SDK (not served): a consumer that collects log files for a time range.
package com.monitor.cloudmessage.a;

import com.monitor.cloudmessage.b.b_2;

import org.json.JSONObject;

import java.util.List;

public interface c {
    List<String> handleAlogData(long startTime, long endTime, JSONObject params);

    b_2 getConsumerResult();
}
