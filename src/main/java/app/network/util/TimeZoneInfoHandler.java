/*
 * Handler that ignores its arguments and returns the default time zone ID joined to its raw offset
 * in whole hours by a separator from MSProxy.a.
 */
package app.network.util;

import com.bytedance.mobsec.matrix.MSProxy;
import com.bytedance.mobsec.matrix.b_2;

import java.util.TimeZone;

final class TimeZoneInfoHandler extends b_2.a_2  {

    /**
     * 返回时区信息及时差
     */
    @Override
    public Object a(int type, long handle, String data, Object extra) throws Throwable {
        // If getDefault or getID throws, id stays null and the result starts with "null", with an
        // offset of 0.
        String id = null;
        int rawOffset = 0;
        try {
            TimeZone timeZone = TimeZone.getDefault();
            id = timeZone.getID();
            // Integer division truncates toward zero: +5:30 is 19800000 ms, giving 5, and -3:30
            // gives -3.
            rawOffset = timeZone.getRawOffset() / 60 / 60 / 1000 ;
        } catch (Throwable t) {
        }
        return id+ (String) MSProxy.a(16777217, 0, 0L, "", new byte[] {57}) + rawOffset;
    }

}
