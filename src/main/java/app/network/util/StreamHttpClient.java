/*
 * Performs streamed GET and POST requests through a retrofit interface, either buffering the body
 * in memory or writing it to a file. get, post and download all go through execute. execute builds
 * the headers, times the call with EventMonitor.DurationTimer and copies the response stream in
 * 1024-byte chunks. Each public method returns a two-element array: the status code as a string,
 * and the body bytes, which are null after a download or a failure.
 */
package app.network.util;

import com.bytedance.mobsec.matrix.MSProxy;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class StreamHttpClient extends HttpRequestBase {

    public interface StreamApi {
        @Streaming
        @GET
        Call<TypedInput> getStream(@Url String url, @HeaderList List<Header> headers);

        @Streaming
        @POST
        Call<TypedInput> postStream(@Url String url, @HeaderList List<Header> headers, @Body TypedByteArray body);
    }

    // dest 为空时响应体读入内存返回，否则写入 dest 文件
    private Object[] execute(String url, byte[] body, String accept, String dest, boolean post) {
        Object resultBody = null;
        // Stays -1 if anything throws before response.code(), so callers then receive "-1".
        int status = -1;
        InputStream is = null;
        OutputStream os = null;
        EventMonitor.DurationTimer timer = new EventMonitor.DurationTimer();
        SsResponse<TypedInput> response = null;
        try {
            List<Header> headers = new ArrayList<Header>();
            // Header names and values come from MSProxy.a. accept is appended only to the first
            // value; download passes null, which string concatenation appends as the text "null".
            headers.add(new Header((String) MSProxy.a(16777217, 0, 0L, "", new byte[0]), (String) MSProxy.a(16777217, 0, 0L, "", new byte[0]) + accept));
            headers.add(new Header((String) MSProxy.a(16777217, 0, 0L, "", new byte[0]), (String) MSProxy.a(16777217, 0, 0L, "", new byte[0])));
            headers.add(new Header((String) MSProxy.a(16777217, 0, 0L, "", new byte[0]), (String) MSProxy.a(16777217, 0, 0L, "", new byte[0])));
            headers.add(new Header((String) MSProxy.a(16777217, 0, 0L, "", new byte[0]), (String) MSProxy.a(16777217, 0, 0L, "", new byte[0])));
            StreamApi api = RetrofitUtils.getSsRetrofit(url).create(StreamApi.class);

            Call<TypedInput> call;
            if (post) {
                call = api.postStream(url, headers, new TypedByteArray((String) MSProxy.a(16777217, 0, 0L, "", new byte[0]), body));
            } else {
                call = api.getStream(url, headers);
            }
            // Timing starts just before the call runs. It finishes with the matched response
            // header value and status, or fails in the catch with whatever status was reached.
            timer.start(url);
            response = call.execute();
            status = response.code();
            timer.finish(findHeaderValue(response.headers()), status);
            os = dest != null ? new FileOutputStream(dest) : new ByteArrayOutputStream();
            is = response.body().in();
            byte[] buf = new byte[1024];
            int len;
            // Copies while read returns more than zero bytes; the -1 at end of stream stops the
            // loop.
            while ((len = is.read(buf, 0, buf.length)) > 0) {
                os.write(buf, 0, len);
            }
            os.flush();
            // Only the in-memory path yields bytes; after a download resultBody stays null and the
            // data is in the file.
            resultBody = os instanceof ByteArrayOutputStream ? ((ByteArrayOutputStream) os).toByteArray() : null;
        } catch (Throwable e) {
            // Any Throwable is caught here, including a null body or an unwritable dest. A status
            // already read is kept, so a copy that fails after a 200 still returns "200" with null
            // bytes.
            e.printStackTrace();
            timer.fail(response != null ? findHeaderValue(response.headers()) : null, status);
        } finally {
            // Closing in finally releases both streams on failure as well. A download that breaks
            // midway leaves a partial file at dest.
            closeQuietly(is);
            closeQuietly(os);
        }
        // The status is not checked for success. For example, a GET answered 404 with a body
        // returns "404" together with that body's bytes.
        return new Object[]{status + "", resultBody};
    }

    @Override
    public Object[] get(String url, String accept) {
        return execute(url, null, accept, null, false);
    }

    @Override
    public Object[] post(String url, byte[] data, String accept) {
        return execute(url, data, accept, null, true);
    }

    @Override
    public Object[] download(String url, String fileName) {
        return execute(url, null, null, fileName, false);
    }

    /**
     * Returns the value of the first non-null header whose name matches the MSProxy.a name,
     * ignoring case. Returns null for a null or empty list, or when nothing matches.
     */
    private String findHeaderValue(List<Header> headers) {
        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                if (header != null) {
                    if (((String) MSProxy.a(16777217, 0, 0L, "", new byte[0])).equalsIgnoreCase(header.getName())) {
                        return header.getValue();
                    }
                }
            }
        }
        return null;
    }
}
