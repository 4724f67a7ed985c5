/*
 * Handler whose a method ignores all four arguments and returns ContextQueryProvider.query applied
 * to the Context taken from a_2.b().a().
 */
package app.network.util;

import com.bytedance.mobsec.matrix.b_2;

final class ContextInfoHandler extends b_2.a_2 {

    /**
     * 返回 ContextQueryProvider 的查询结果
     */
    @Override
    public Object a(int type, long handle, String data, Object extra) throws Throwable {
        return ContextQueryProvider.query(com.bytedance.mobsec.matrix.a_2.b().a());
    }

}
