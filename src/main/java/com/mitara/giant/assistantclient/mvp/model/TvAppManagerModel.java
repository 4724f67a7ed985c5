/*
 * Asks the connected device to uninstall an app by sending an UNINSTALL command that carries the
 * package name, and maps the reply to a BaseResponse holding the status and the package name
 * unpacked from the reply. Each command id stays in mCommandIds until its first reply or until the
 * stream ends, and onDestroy removes the observers of all ids still pending. The map step and
 * doFinally both remove the observer, so a stream that ends without a reply leaves none behind.
 */
package com.mitara.giant.assistantclient.mvp.model;

import com.google.protobuf.Any;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.mvp.contract.TvAppManagerContract;
import com.mitara.giant.commonconnect.wifi.message.WifiMessageManager;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import proto.CommandMessageProto;
import proto.UnInstallAppMessageOuterClass;

@ActivityScope
public class TvAppManagerModel extends BaseModel implements TvAppManagerContract.Model {

    private final Set<String> mCommandIds = Collections.synchronizedSet(new HashSet<>());

    @Inject
    public TvAppManagerModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<BaseResponse<String>> uninstallTvApp(String packageName) {
        // The id is the current time in milliseconds, raised above the last id handed out so that
        // each send gets its own id. It is kept in mCommandIds so onDestroy can
        // remove observers for sends still waiting.
        String commandId = WifiMessageManager.nextCommandId();
        // Recorded before the send so an observer that is registered but never answered can still
        // be removed by onDestroy.
        mCommandIds.add(commandId);
        CommandMessageProto.CommandMessage.Builder commandMsgBuilder = CommandMessageProto.CommandMessage.newBuilder().setCommandId(commandId)
                .setCommandName(CommandMessageProto.MessageTypeEnum.UNINSTALL);
        UnInstallAppMessageOuterClass.UnInstallAppMessage.Builder contentBuilder = UnInstallAppMessageOuterClass.UnInstallAppMessage.newBuilder().setPackageName(packageName);
        commandMsgBuilder.setModelData(Any.pack(contentBuilder.build()));
        // Nothing is sent or registered until the returned Observable is subscribed.
        return WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(commandMsgBuilder.build()).map(message -> {
            // Uses the id carried in the reply, so the observer is removed as soon as its first
            // reply arrives.
            removeObserver(message.getCommandId());
            BaseResponse<String> result = new BaseResponse<>();
            result.setStatus(message.getStatusCode());
            // The reply is expected to hold an UnInstallAppMessage; Any.unpack throws on another
            // type, and that exception reaches the subscriber as an error.
            UnInstallAppMessageOuterClass.UnInstallAppMessage responseMessage = message.getModelData().unpack(UnInstallAppMessageOuterClass.UnInstallAppMessage.class);
            if (responseMessage != null) {
                result.setData(responseMessage.getPackageName());
            }
            return result;
        }).doFinally(()->{
            removeObserver(commandMsgBuilder.getCommandId());
        });
    }

    @Override
    public void onDestroy() {
        removeObserver(null);
    }

    /**
     * Null removes every tracked observer and empties the set; any other id removes only that one.
     */
    private void removeObserver(String commandId) {
        // Held for the whole method because iterating a synchronized set needs its lock held by
        // the caller.
        synchronized (mCommandIds) {
            if (commandId == null) {
                for (String reqId : mCommandIds) {
                    WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(reqId);
                }
                mCommandIds.clear();
            } else {
                mCommandIds.remove(commandId);
                WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(commandId);
            }
        }
    }
}
