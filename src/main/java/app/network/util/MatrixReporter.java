/*
 * Holds one app's CommonParams, the application Context and the Long handle from createReporter,
 * and forwards changes through b_2.a. Each ID setter mutates the very params object stored in
 * MatrixManager's configs, then resends the whole params array. A handle of -1 turns every send
 * into a no-op.
 */
package app.network.util;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.mobsec.matrix.b_2;

public final class MatrixReporter implements MatrixManager.ReportListener {

    private Context context;

    private CommonParams config;

    /**
     * Handle returned by b_2.a, not the string appId. A value of -1 blocks both sending methods.
     */
    private long appId;


    MatrixReporter(CommonParams config, Context applicationContext, long appId) {
        if (config == null) throw new NullPointerException("config could not be null");
        if (applicationContext == null)
            throw new NullPointerException("context could not be null");
        this.config = config;
        this.context = applicationContext.getApplicationContext();
        this.appId = appId;
    }


    /**
     * 更换或者初始化 设备 id
     *
     * @param id 设备id
     */
    @Override
    public void setBDDeviceID(String id) {
        config.bdDeviceId = id;
        reportConfigUpdate(config);
    }

    /**
     * 更换或者初始化 deviceId
     *
     * @param id deviceId
     */
    @Override
    public void setDeviceID(String id) {
        config.deviceId = id;
        reportConfigUpdate(config);
    }

    /**
     * 更换或者初始化 installId
     *
     * @param id installId
     */
    @Override
    public void setInstallID(String id) {
        config.installId = id;
        reportConfigUpdate(config);
    }

    /**
     * 更换或者初始化 sessionId
     *
     * @param id sessionId
     */
    @Override
    public void setSessionID(String id) {
        config.sessionId = id;
        reportConfigUpdate(config);
    }


    /**
     * Sends every field through toStringArray, not just the changed one, so each setter call
     * carries the full current state.
     */
    private void reportConfigUpdate(CommonParams config) {
        if (appId != -1) {
            b_2.a(33554434, 0, appId, null, config.toStringArray());
        }
    }


    /**
     * 上报自定义事件
     *
     * @param event  自定义上报事件
     */
    @Override
    public void report(String event) {
        // A null or empty event is dropped, as is any event when the handle is -1.
        if (appId != -1 && !TextUtils.isEmpty(event)) {
            b_2.a(33554433, 0, appId, event, context);
        }
    }

}
