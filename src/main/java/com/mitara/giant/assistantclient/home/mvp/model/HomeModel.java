/*
 * Builds the data behind the home screen as RxJava streams: a fixed tool grid, the list of apps
 * installed on the TV, and a CMS page whose templates are flattened into one list of display
 * elements. getTvCommonAppList wraps the installed-app list from the TvInstallAppModel this model
 * owns. getHomePage accepts that result, or null, and uses it to flag CMS-recommended apps that
 * the TV already has at an equal or newer version. The owned model is created in the constructor
 * and released in onDestroy.
 */
package com.mitara.giant.assistantclient.home.mvp.model;

import com.annimon.stream.f;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.home.R;
import com.mitara.giant.assistantclient.home.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.home.mvp.contract.HomeContract;
import com.mitara.giant.assistantclient.home.mvp.model.bean.item.HomePageItem;
import com.mitara.giant.commonsdk.bean.entity.response.cms.PageEntity;
import com.mitara.giant.commonsdk.bean.entity.response.cms.TemplateEntity;
import com.mitara.giant.commonsdk.bean.entity.response.cms.element.custom.ToolElementEntity;
import com.mitara.giant.commonsdk.bean.entity.response.particle.AppEntity;
import com.mitara.giant.commonsdk.bean.entity.response.particle.ToolEntity;
import com.mitara.giant.commonsdk.bean.item.element.CommonAppElementItem;
import com.mitara.giant.commonsdk.bean.item.element.HorAppElementItem;
import com.mitara.giant.commonsdk.bean.item.element.base.BaseElementItem;
import com.mitara.giant.commonsdk.bean.item.template.CallSwitchTemplateItem;
import com.mitara.giant.commonsdk.bean.item.template.CommonAppGroupTemplateItem;
import com.mitara.giant.commonsdk.bean.item.template.ToolGroupTemplateItem;
import com.mitara.giant.commonsdk.bean.item.template.base.BaseTemplateItem;
import com.mitara.giant.commonsdk.bean.item.template.base.BaseTitleTemplateItem;
import com.mitara.giant.commonsdk.bean.item.template.base.TemplateItemType;
import com.mitara.giant.commonsdk.bean.response.BaseResponse;
import com.mitara.giant.commonsdk.http.RepositoryFactory;
import com.mitara.giant.commonsdk.http.param.RequestFactory;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@ActivityScope
public class HomeModel extends BaseModel implements HomeContract.Model {
    /**
     * Presizes the tool list in getTools, which adds exactly nine tools.
     */
    public static final int CAPACITY = 9;

    /**
     * Source of the TV's installed-app list read by getTvCommonAppList.
     */
    private TvInstallAppModel mInstallAppModel;

    /**
     * Page id sent in the CMS request body to pick which page layout is returned.
     */
    private static final String HOME_PAGE_ID = "home_page";

    @Inject
    public HomeModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
        mInstallAppModel = new TvInstallAppModel();
    }

    /**
     * 模拟数据
     */
    @Override
    public Observable<BaseResponse<ToolGroupTemplateItem>> getTools() {
        // Nothing is fetched here: on each subscription the list is built synchronously, with
        // labels resolved from string resources through the application context, and one response
        // is emitted before completing.
        return Observable.create(e -> {
            // Insertion order below is the order the tools are shown in.
            List<ToolElementEntity> toolElementEntities = new ArrayList<>(CAPACITY);
            toolElementEntities.add(new ToolElementEntity(new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R
                    .string.commonres_record_screen), R.drawable.app_screen_record,
                    ToolEntity.ToolType.RECORD_SCREEN)));
            toolElementEntities.add(new ToolElementEntity(new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R
                    .string.commonres_screenshot), R.drawable.app_screenshot,
                    ToolEntity.ToolType.SCREENSHOT)));
            toolElementEntities.add(new ToolElementEntity(new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R
                    .string.commonres_mirror_controller), R.drawable.app_wirelesscontroller,
                    ToolEntity.ToolType.MIRROR_CONTROLLER)));
            toolElementEntities.add(new ToolElementEntity(new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R
                    .string.commonres_wireless_image), R.drawable.app_cast_image,
                    ToolEntity.ToolType.WIRELESS_IMAGE)));
            toolElementEntities.add(new ToolElementEntity(new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R
                    .string.commonres_wireless_video), R.drawable.app_cast_image,
                    ToolEntity.ToolType.WIRELESS_VIDEO)));
            toolElementEntities.add(new ToolElementEntity(new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R
                    .string.commonres_wireless_mirror), R.drawable.app_wirelessscreen, ToolEntity.ToolType
                    .WIRELESS_SCREEN)));
            toolElementEntities.add(new ToolElementEntity(new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R
                    .string.commonres_app_manager), R.drawable.app_management,
                    ToolEntity.ToolType.APP_MANAGER)));
            toolElementEntities.add(new ToolElementEntity(new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R
                    .string.commonres_app_local), R.drawable.app_local,
                    ToolEntity.ToolType.LOCAL_APP)));
            toolElementEntities.add(new ToolElementEntity(new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(), R
                    .string.commonres_optimize), R.drawable.app_optimize, ToolEntity.ToolType.OPTIMIZE)));
            // Only the data field of the response is filled; no status is set here.
            BaseResponse<ToolGroupTemplateItem> baseResponse = new BaseResponse<>();
            baseResponse.setData(ToolGroupTemplateItem.create(TemplateItemType.TOOL_GROUP, toolElementEntities));
            e.onNext(baseResponse);
            e.onComplete();
        });
    }

    @Override
    public Observable<CommonAppGroupTemplateItem> getTvCommonAppList() {
        // Responses whose status is not 200 are dropped by the filter rather than turned into
        // errors, so such a response produces no emission. Each AppEntity of a kept response
        // becomes one CommonAppElementItem, in the same order.
        return mInstallAppModel.getTvInstallAppList().filter(appEntities -> appEntities.getStatus() == 200).map(response -> {
            List<AppEntity> data = response.getData();
            // A response that passes the filter is expected to carry a non-null data list, because
            // its size is read here.
            List<CommonAppElementItem> commonAppElementItems = new ArrayList<>(data.size());
            for (AppEntity appEntity : data) {
                commonAppElementItems.add(new CommonAppElementItem(appEntity));
            }
            CommonAppGroupTemplateItem commonAppGroupTemplateItem = new CommonAppGroupTemplateItem();
            commonAppGroupTemplateItem.setData(TemplateItemType.COMMON_APP_GROUP, commonAppElementItems);
            return commonAppGroupTemplateItem;
        });
    }

    /**
     * 获取首页数据
     */
    @Override
    public Observable<HomePageItem> getHomePage(CommonAppGroupTemplateItem commonAppGroupTemplateItem) {
        // Requests the CMS page using the home page id and the page version from the product
        // params service, then maps the response into a HomePageItem. An empty template list
        // returns a HomePageItem on which setElementItems was never called.
        return RepositoryFactory.getInstance().apiAppService(mRepositoryManager).getCmsPage(RequestFactory
                .getCmsRequestBody(AppLifecyclesImpl.getApp(), HOME_PAGE_ID, ClaymoreServiceLoader
                        .loadFirst(IProductParamsService.class).getCMSPageVersion())).map(pageResponse -> {
            HomePageItem homePageItem = new HomePageItem();
            PageEntity data = pageResponse.getData();
            List<TemplateEntity> templateList = data.getList();
            if (CollectionUtils.isEmpty(templateList)) {
                return homePageItem;
            }

            // Builds an index of installed TV apps keyed by package name. If a package appears
            // twice, the later entry wins. A null argument gives an empty index, so no CMS app
            // gets flagged as installed.
            Map<String, AppEntity> installAppMap;
            if (commonAppGroupTemplateItem != null) {
                List<CommonAppElementItem> commonAppList = commonAppGroupTemplateItem.mElementItems;
                installAppMap = new HashMap<>(commonAppList.size());
                for (CommonAppElementItem commonAppElementItem : commonAppList) {
                    AppEntity appEntity = commonAppElementItem.getValue();
                    installAppMap.put(appEntity.getPkg(), appEntity);
                }
            } else {
                installAppMap = new HashMap<>();
            }

            List<BaseElementItem> elementItems = new ArrayList<>();
            // Templates are handled in CMS order, and their elements are appended to one flat list
            // shared by every template.
            for (TemplateEntity templateEntity : templateList) {
                BaseTemplateItem templateItem = BaseTemplateItem.create(templateEntity);
                // Templates the factory cannot map come back as null and are skipped.
                if (templateItem == null) continue;
                // A call-switch template only sets the call visibility flag and adds no elements.
                // If several appear, the last one decides.
                if (templateItem instanceof CallSwitchTemplateItem) {
                    CallSwitchTemplateItem callSwitchTemplateItem = (CallSwitchTemplateItem) templateItem;
                    homePageItem.setCallVisible(callSwitchTemplateItem.isVisible());
                    continue;
                }

                // A title template puts its title element ahead of its body elements.
                if (templateItem instanceof BaseTitleTemplateItem) {
                    BaseTitleTemplateItem baseTitleTemplateItem = (BaseTitleTemplateItem) templateItem;
                    if (baseTitleTemplateItem.mTitleElementItem != null) {
                        elementItems.add(baseTitleTemplateItem.mTitleElementItem);
                    }
                }

                List<BaseElementItem> baseElementItems = templateItem.mElementItems;

                // Splits this template's apps into ones still to install and ones the TV already
                // has, then appends the second group after the first. Example: [A new, B
                // installed, C new] becomes [A, C, B], with B flagged as installed.
                List<BaseElementItem> templateNoInstaElementItems = new ArrayList<>();
                List<BaseElementItem> needRemoveInstalElementItems = new ArrayList<>();

                // Only HorAppElementItem elements are kept. Elements of any other type in a
                // template body are not added to the page.
                for (BaseElementItem elementItem : baseElementItems) {
                    if (elementItem instanceof HorAppElementItem) {
                        HorAppElementItem horAppElementItem = (HorAppElementItem) elementItem;
                        AppEntity cmsAppEntity = horAppElementItem.getValue();
                        AppEntity installAppEntity = installAppMap.get(cmsAppEntity.getPkg());
                        // An app counts as installed when the TV's version code is at least the
                        // CMS one. TV 12 against CMS 10, or 10 against 10, is flagged. TV 9
                        // against CMS 10 stays in the install group.
                        if (installAppEntity != null && installAppEntity.getVersion_code() >= cmsAppEntity.getVersion_code()) {
                            needRemoveInstalElementItems.add(elementItem);
                            continue;
                        } else {
                            templateNoInstaElementItems.add(elementItem);
                        }
                    }
                }

                for (BaseElementItem baseElementItem : needRemoveInstalElementItems) {
                    // This changes the AppEntity held by the element itself, so anything sharing
                    // that entity also sees the installed flag.
                    AppEntity appEntity = (AppEntity) baseElementItem.getValue();
                    appEntity.setInstalled(true);
                    templateNoInstaElementItems.add(baseElementItem);
                }

                elementItems.addAll(templateNoInstaElementItems);

                // Runs once per template on the whole accumulated list, not just on this
                // template's items. The lambda sets the bottom flag on the item it receives.
                f.a(elementItems).e().a(lastItem -> {
                    lastItem.setBottom(true);
                });
            }

            // Elements are only set when the template list was non-empty; the early return above
            // skips this.
            homePageItem.setElementItems(elementItems);

            return homePageItem;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The owned model is destroyed and the reference dropped, so getTvCommonAppList must not
        // be called after this.
        mInstallAppModel.onDestroy();
        mInstallAppModel = null;
    }
}
