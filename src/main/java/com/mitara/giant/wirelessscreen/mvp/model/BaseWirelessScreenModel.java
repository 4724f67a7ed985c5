/*
 * Asks the connected TV for the port that wireless casting should use, sending one of two protobuf
 * commands over WifiMessageManager depending on whether the product params service reports
 * byte-cast support. The TV's reply is mapped into a WifiLeboPortEntity that carries the reply's
 * status code and, on status 200, the ports unpacked from the reply payload. Each branch removes
 * its reply observer, keyed by the command id, once the returned Observable terminates or is
 * disposed.
 */
package com.mitara.giant.wirelessscreen.mvp.model;

import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.google.protobuf.InvalidProtocolBufferException;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.mitara.giant.commonconnect.wifi.message.WifiMessageManager;
import com.mitara.giant.wirelessscreen.app.AppLifecyclesImpl;
import com.mitara.giant.wirelessscreen.mvp.contract.IBaseWirelessScreenModel;
import com.mitara.giant.wirelessscreen.mvp.model.entity.WifiLeboPortEntity;
import com.mitara.giant.wirelessscreen.util.WirelessCastLog;

import io.reactivex.Observable;

import proto.BytecastPortResponse;
import proto.CommandMessageProto;
import proto.LeboPortResponse;

/**
 * Abstract base extended by the image and video models, so both inherit the same port query
 * through IBaseWirelessScreenModel.
 */
public abstract class BaseWirelessScreenModel extends BaseModel implements IBaseWirelessScreenModel {

    public BaseWirelessScreenModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<WifiLeboPortEntity> getTvLeboPort() {
        //查询接口 判断tv 是否支持字节投屏功能
        boolean isSupportByteCast = ClaymoreServiceLoader.loadFirst(IProductParamsService.class).isSupportByteCast();
        // Without byte-cast support the older GET_LELINK_PORT command is sent and one port is
        // read; otherwise GET_BYTECAST_PORT is sent and two ports are read.
        if (!isSupportByteCast) {
            //老接口 获取乐播连接port
            String commandId = String.valueOf(System.currentTimeMillis());
            // The command id is the current millisecond clock as a decimal string, and it is the
            // same key later passed to removeObserver.
            CommandMessageProto.CommandMessage.Builder getTvLelinkPortMessage = CommandMessageProto.CommandMessage.newBuilder()
                    .setCommandId(commandId)
                    .setCommandName(CommandMessageProto.MessageTypeEnum.GET_LELINK_PORT);
            CommandMessageProto.CommandMessage message = getTvLelinkPortMessage.build();
            // sendMessage is invoked while getTvLeboPort itself runs, on the caller's thread, not
            // when the returned Observable is subscribed.
            Observable<WifiLeboPortEntity> observable = WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(message).map(
                    receiveMessage -> {
                        WifiLeboPortEntity entity = new WifiLeboPortEntity();
                        entity.setErrCode(receiveMessage.getStatusCode());
                        // The status code is copied before this check, so a reply such as 404
                        // still yields an entity whose errCode is 404 and whose port is never set.
                        if (receiveMessage.getStatusCode() == 200) {
                            try {
                                // The reply's model data is unpacked into the expected response
                                // type; a payload of another type makes unpack throw the checked
                                // exception caught below.
                                LeboPortResponse.LeboPortResponseMessage responseMessage = receiveMessage.getModelData().unpack(
                                        LeboPortResponse.LeboPortResponseMessage.class);
                                int port = responseMessage.getPort();
                                entity.setPort(port);
                            } catch (InvalidProtocolBufferException e) {
                                // On a parse failure the entity is still returned, with errCode
                                // 200 but no port, so callers cannot rely on status 200 alone.
                                WirelessCastLog.d("---getTvLeboPort error=%s " + e.toString());
                            }
                        }

                        return entity;
                    }).doFinally(() -> {
                WirelessCastLog.d("---getTvLeboPort finally");
                // doFinally runs on completion, error or disposal, so the observer for this
                // command id is removed on every exit path.
                WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(getTvLelinkPortMessage.getCommandId());
            });
            return observable;
        } else {
            //不支持乐播老接口
            String commandId = String.valueOf(System.currentTimeMillis());
            // The builder variable keeps its old name, but this branch sends GET_BYTECAST_PORT.
            CommandMessageProto.CommandMessage.Builder getTvLelinkPortMessage = CommandMessageProto.CommandMessage.newBuilder()
                    .setCommandId(commandId)
                    .setCommandName(CommandMessageProto.MessageTypeEnum.GET_BYTECAST_PORT);
            CommandMessageProto.CommandMessage message = getTvLelinkPortMessage.build();
            Observable<WifiLeboPortEntity> observable = WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).sendMessage(message).map(
                    receiveMessage -> {
                        WifiLeboPortEntity entity = new WifiLeboPortEntity();
                        entity.setErrCode(receiveMessage.getStatusCode());
                        if (receiveMessage.getStatusCode() == 200) {
                            try {
                                BytecastPortResponse.BytecastPortResponseMessage responseMessage = receiveMessage.getModelData().unpack(
                                        BytecastPortResponse.BytecastPortResponseMessage.class);
                                int port = responseMessage.getDblinkPort();
                                // The reply's dblink port goes into the entity's bytecast bd port,
                                // and the mirror port goes into its own field.
                                entity.setBytecastBdPort(responseMessage.getDblinkPort());
                                entity.setBytecastMirrorPort(responseMessage.getMirrorPort());
                                WirelessCastLog.d("---getTvLeboPort port=" +port +" getMirrorPort: " + responseMessage.getMirrorPort());
                            } catch (InvalidProtocolBufferException e) {
                                WirelessCastLog.d("---getTvLeboPort error=%s " + e.toString());
                            }
                        }

                        return entity;
                    }).doFinally(() -> {
                // The same cleanup as in the other branch, but without the log line.
                WifiMessageManager.getInstance(AppLifecyclesImpl.getApp()).removeObserver(getTvLelinkPortMessage.getCommandId());
            });
            return observable;
        }
    }
}
