/*
 * Handler that ignores its arguments and returns the package name of the Context from a_2.b().a(),
 * or an empty string when that Context is null.
 */
package app.network.util;

import android.content.Context;

import com.bytedance.mobsec.matrix.b_2;

final class PackageNameHandler extends b_2.a_2 {

    /**
     * 返回宿主包名
     */
    @Override
    public Object a(int type, long handle, String data, Object extra) throws Throwable {
        Context context = com.bytedance.mobsec.matrix.a_2.b().a();
        return context != null ? context.getPackageName() : "";
    }

}
