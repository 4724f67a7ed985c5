package com.mitara.giant.screencastcontroller.cast.protocol;

import android.content.Context;

import com.mitara.giant.screencastcontroller.CastSessionInfo;
import com.mitara.giant.screencastcontroller.cast.control.AbsController;
import com.mitara.giant.screencastcontroller.cast.control.ControlMessage;

/**
 * The phone's receiver for the TV's picture and the way back to the TV for control messages.
 */
public interface ICastService {
    /**
     * Starts the receiver under a name made from the phone's IP; the TV's picture goes into the
     * session's layout and the connect state to the controller.
     */
    void start(Context context, CastSessionInfo sessionInfo, AbsController controller);

    void sendControlMessage(ControlMessage message);

    void stop();
}
