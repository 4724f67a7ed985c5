/*
 * Declares the home screen contract. The model supplies the tool group wrapped in a BaseResponse,
 * the TV's common app group, and a combined home page built from a given common-app template, each
 * as an Observable. The view has a success callback for each of the three, and failure callbacks
 * for the home page and common apps only.
 */
package com.mitara.giant.assistantclient.mvp.contract;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;
import com.mitara.giant.assistantclient.mvp.model.bean.item.HomePageItem;
import com.mitara.giant.commonsdk.bean.item.template.CommonAppGroupTemplateItem;
import com.mitara.giant.commonsdk.bean.item.template.ToolGroupTemplateItem;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;

import io.reactivex.Observable;

public interface HomeContract {

    interface Model extends IModel {
        Observable<BaseResponse<ToolGroupTemplateItem>> getTools();

        Observable<CommonAppGroupTemplateItem> getTvCommonAppList();

        Observable<HomePageItem> getHomePage(CommonAppGroupTemplateItem defaultTemplateItem);
    }

    interface View extends IView {
        void onHomePageCmsSuccessful(HomePageItem combinedItems);

        void onHomePageCmsFailed();

        void onLoadToolsSuccessful(ToolGroupTemplateItem tools);

        void onTvCommonAppSuccessful(CommonAppGroupTemplateItem app);

        void onTvCommonAppFailed();
    }

}
