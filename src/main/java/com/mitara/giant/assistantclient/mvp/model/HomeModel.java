/*
 * Builds the home screen's data as RxJava streams: a fixed grid of tool shortcuts, the list of
 * apps installed on the TV, and a CMS-driven home page. getTvCommonAppList turns the TV install
 * list into a template item, and getHomePage takes that item (or null) to decide which recommended
 * apps count as new or already installed. The recommendation pass keeps at most four apps per
 * template, putting apps missing or outdated on the TV first. The TV install-list model is held
 * for the model's lifetime and released in onDestroy.
 */
package com.mitara.giant.assistantclient.mvp.model;

import com.annimon.stream.Stream;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.jess.arms.utils.ArmsUtils;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.assistantclient.app.AppLifecyclesImpl;
import com.mitara.giant.assistantclient.mvp.contract.HomeContract;
import com.mitara.giant.assistantclient.mvp.model.bean.item.HomePageItem;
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
     * Matches the nine tool entries that getTools adds, so the list is presized exactly.
     */
    public static final int CAPACITY = 9;
    /**
     * Page id and version sent in the CMS request body that selects which home page layout the
     * server returns.
     */
    private static final String HOME_PAGE_ID = "home_page";
    private static final int HOME_PAGE_VERSION = 2;
    /**
     * Upper bound on app elements kept per CMS template after the new-before-installed ordering.
     */
    private static final int RECOMMEND_APP_SIZE = 4;
    /**
     * Source of the TV install list; onDestroy destroys it and drops the reference.
     */
    private TvInstallAppModel mInstallAppModel = new TvInstallAppModel();

    @Inject
    public HomeModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<BaseResponse<ToolGroupTemplateItem>> getTools() {
        // Emits one response and completes on each subscription; the labels are read from the
        // application resources at subscribe time, not when this method is called.
        return Observable.create(emitter -> {
            List elementItems = new ArrayList<>(CAPACITY);
            elementItems.add(new ToolElementEntity(
                    new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(),
                            R.string.commonres_record_screen),
                            R.drawable.app_screen_record,
                            ToolEntity.ToolType.RECORD_SCREEN)));
            elementItems.add(new ToolElementEntity(
                    new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(),
                            R.string.commonres_screenshot),
                            R.drawable.app_screenshot,
                            ToolEntity.ToolType.SCREENSHOT)));
            elementItems.add(new ToolElementEntity(
                    new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(),
                            R.string.commonres_mirror_controller),
                            R.drawable.app_wirelesscontroller,
                            ToolEntity.ToolType.MIRROR_CONTROLLER)));
            elementItems.add(new ToolElementEntity(
                    new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(),
                            R.string.commonres_wireless_image),
                            R.drawable.app_cast_image,
                            ToolEntity.ToolType.WIRELESS_IMAGE)));
            elementItems.add(new ToolElementEntity(
                    new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(),
                            R.string.commonres_wireless_video),
                            R.drawable.app_cast_image,
                            ToolEntity.ToolType.WIRELESS_VIDEO)));
            elementItems.add(new ToolElementEntity(
                    new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(),
                            R.string.commonres_wireless_mirror),
                            R.drawable.app_wirelessscreen,
                            ToolEntity.ToolType.WIRELESS_SCREEN)));
            elementItems.add(new ToolElementEntity(
                    new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(),
                            R.string.commonres_app_manager),
                            R.drawable.app_management,
                            ToolEntity.ToolType.APP_MANAGER)));
            elementItems.add(new ToolElementEntity(
                    new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(),
                            R.string.commonres_app_local),
                            R.drawable.app_local,
                            ToolEntity.ToolType.LOCAL_APP)));
            elementItems.add(new ToolElementEntity(
                    new ToolEntity(ArmsUtils.getString(AppLifecyclesImpl.getApp(),
                            R.string.commonres_optimize),
                            R.drawable.app_optimize,
                            ToolEntity.ToolType.OPTIMIZE)));
            // Only the data field is set here; the nine entries become one TOOL_GROUP template.
            BaseResponse<ToolGroupTemplateItem> response = new BaseResponse<>();
            response.setData(ToolGroupTemplateItem.create(TemplateItemType.TOOL_GROUP, elementItems));
            emitter.onNext(response);
            emitter.onComplete();
        });
    }

    @Override
    public Observable<CommonAppGroupTemplateItem> getTvCommonAppList() {
        // Responses whose status is not 200 are dropped, so subscribers get no item for them
        // rather than an error.
        return mInstallAppModel.getTvInstallAppList().filter(baseResponse -> baseResponse.getStatus() == 200)
                .map(response -> {
                    List<AppEntity> appEntityList = response.getData();
                    List<CommonAppElementItem> elementItems = new ArrayList<>(appEntityList.size());
                    for (AppEntity entity : appEntityList) {
                        elementItems.add(new CommonAppElementItem(entity));
                    }
                    CommonAppGroupTemplateItem templateItem = new CommonAppGroupTemplateItem();
                    templateItem.setData(TemplateItemType.COMMON_APP_GROUP, elementItems);
                    return templateItem;
                });
    }

    @Override
    public Observable<HomePageItem> getHomePage(CommonAppGroupTemplateItem commonAppGroupTemplateItem) {
        // The CMS page request is built from the application context plus the fixed page id and
        // version above.
        return RepositoryFactory.getInstance().apiAppService(mRepositoryManager)
                .getCmsPage(RequestFactory.getCmsRequestBody(AppLifecyclesImpl.getApp(), HOME_PAGE_ID, HOME_PAGE_VERSION))
                .map(response -> {
                    HomePageItem homePageItem = new HomePageItem();
                    List<TemplateEntity> templateEntityList = response.getData().getList();
                    // A null or empty template list yields a HomePageItem with no element list set
                    // and the call flag left at its default.
                    if (CollectionUtils.isEmpty(templateEntityList)) return homePageItem;
                    Map<String, AppEntity> appEntityMap;
                    // Builds a package-name to TV-app lookup; with a null argument the map stays
                    // empty, so every recommended app is treated as not installed. If two TV
                    // entries share a package, the later one wins.
                    if (commonAppGroupTemplateItem != null) {
                        List<CommonAppElementItem> elementItems = commonAppGroupTemplateItem.mElementItems;
                        appEntityMap = new HashMap<>(elementItems.size());
                        for (CommonAppElementItem item : elementItems) {
                            appEntityMap.put(item.getValue().getPkg(), item.getValue());
                        }
                    } else {
                        appEntityMap = new HashMap<>();
                    }
                    List<BaseElementItem> elementItems = new ArrayList<>();
                    for (TemplateEntity templateEntity : templateEntityList) {
                        BaseTemplateItem templateItem = BaseTemplateItem.create(templateEntity);
                        // Templates the factory cannot map are skipped entirely, including their
                        // title.
                        if (templateItem == null) continue;
                        // The call-switch template only sets call visibility and contributes no
                        // elements to the page.
                        if (templateItem instanceof CallSwitchTemplateItem) {
                            homePageItem.setCallVisible(((CallSwitchTemplateItem) templateItem).isVisible());
                            continue;
                        }
                        // A template's title element is placed before its apps, so the flat list
                        // reads title, apps, title, apps.
                        if (templateItem instanceof BaseTitleTemplateItem) {
                            if (((BaseTitleTemplateItem) templateItem).mTitleElementItem != null) {
                                elementItems.add(((BaseTitleTemplateItem) templateItem).mTitleElementItem);
                            }
                        }
                        List tempElements = templateItem.mElementItems;
                        List<BaseElementItem> newElements = new ArrayList<>();
                        List<BaseElementItem> installedList = new ArrayList<>();
                        // Apps missing or outdated on the TV come first; already installed ones fill the rest
                        for (BaseElementItem item : (List<BaseElementItem>) tempElements) {
                            // Elements that are not horizontal app items are left out of the page.
                            if (!(item instanceof HorAppElementItem)) continue;
                            AppEntity homeEntity = (AppEntity) item.getValue();
                            AppEntity commonEntity = appEntityMap.get(homeEntity.getPkg());
                            // Example: if the template lists A (absent on TV), B (same version on
                            // TV) and C (TV has a lower version code), then A and C go to the new
                            // list and B to the installed list.
                            if (commonEntity == null || commonEntity.getVersion_code() < homeEntity.getVersion_code()) {
                                newElements.add(item);
                                // Scanning stops at four new apps; later items, installed or not,
                                // are never examined, so the installed list only holds those seen
                                // before this point.
                                if (newElements.size() == RECOMMEND_APP_SIZE) {
                                    break;
                                }
                            } else {
                                installedList.add(item);
                            }
                        }
                        // Installed apps fill the remaining slots in their original order.
                        // Example: the list [X installed, Y new, Z installed] yields [Y, X, Z],
                        // with X and Z marked installed.
                        for (BaseElementItem item : installedList) {
                            if (newElements.size() == RECOMMEND_APP_SIZE) {
                                break;
                            }
                            ((AppEntity)item.getValue()).setInstalled(true);
                            newElements.add(item);
                        }
                        elementItems.addAll(newElements);
                        // Flags the last element accumulated so far, which is this template's last
                        // kept app, or its title when it kept none. Earlier flags are not cleared,
                        // so each template group ends with a bottom-flagged element.
                        Stream.of(elementItems).findLast().ifPresent(obj -> obj.setBottom(true));
                    }
                    // The raw cast lets the BaseElementItem list be passed to the HomePageItem
                    // setter.
                    homePageItem.setElementItems((List) elementItems);
                    return homePageItem;
                });
    }

    @Override
    public void onDestroy() {
        // Base cleanup runs first; then the install-list model is destroyed and released, so the
        // other methods must not be called after this.
        super.onDestroy();
        mInstallAppModel.onDestroy();
        mInstallAppModel = null;
    }
}
