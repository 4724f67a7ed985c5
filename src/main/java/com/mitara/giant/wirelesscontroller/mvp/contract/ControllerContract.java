/*
 * Extends the Bluetooth contract so a controller screen can also receive the list of tool items
 * that the model supplies through an Observable.
 */
package com.mitara.giant.wirelesscontroller.mvp.contract;

import com.mitara.giant.wirelesscontroller.mvp.model.bean.item.ToolItem;

import io.reactivex.Observable;

import java.util.List;

public interface ControllerContract {
    interface View extends BtContract.View {
        void onToolsLoaded(List<ToolItem> tools);
    }

    interface Model extends BtContract.Model {
        Observable<List<ToolItem>> getTools();
    }
}
