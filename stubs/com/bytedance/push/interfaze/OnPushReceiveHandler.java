// Stand-in for the push SDK's receive callback (not served).
package com.bytedance.push.interfaze;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.push.PushBody;

public interface OnPushReceiveHandler {
    boolean onReceivePassThoughMsg(Context context, int appId, PushBody pushBody);

    boolean onReceiveRevokeMsg(Context context, int appId, PushBody pushBody);

    Notification buildNotification(Context context, int appId, PushBody originalPushBody, Bitmap addExtraHugeIcon);
}
