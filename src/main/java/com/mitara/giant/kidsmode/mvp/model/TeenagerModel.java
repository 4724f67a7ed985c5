/*
 * Sends kids-mode calls through a Retrofit instance of its own, built once and shared by every
 * TeenagerModel. Each contract method fetches the service through the repository manager, calls
 * one endpoint and moves the subscription onto the io scheduler. The play-record result is also
 * rewritten in place before the caller sees it.
 */
package com.mitara.giant.kidsmode.mvp.model;

import com.bytedance.frameworks.baselib.network.http.retrofit.converter.gson.GsonConverterFactory;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.rxjava2.adapter.RxJava2CallAdapterFactory;
import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.http.retrofiturlmanager.RetrofitUrlManager;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.jess.arms.utils.RetrofitHelper;
import com.mitara.giant.commonsdk.bean.response.BaseDataResponse;
import com.mitara.giant.commonsdk.http.api.service.BapiService;
import com.mitara.giant.kidsmode.http.TeenagerInterceptor;
import com.mitara.giant.kidsmode.mvp.contract.TeenagerContract;
import com.mitara.giant.kidsmode.mvp.model.api.TeenagerService;
import com.mitara.giant.kidsmode.mvp.model.response.PlayRecordCtrlEntity;
import com.mitara.giant.kidsmode.mvp.model.response.TeenFinallyWrap;
import com.mitara.giant.kidsmode.mvp.model.response.TeenGetModeEntity;
import com.mitara.giant.kidsmode.mvp.model.response.TeenPlayRecordEntity;
import com.mitara.giant.kidsmode.mvp.model.response.TeenResultWrap;
import com.mitara.giant.kidsmode.mvp.model.response.TeenSetModeEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Kids-mode requests, signed by {@link TeenagerInterceptor}; answers arrive on the main thread.
 */
@ActivityScope
public class TeenagerModel extends BaseModel implements TeenagerContract.Model {
    /**
     * Created lazily and shared across instances; the synchronized getter stops two threads from
     * building it twice.
     */
    private static Retrofit sRetrofit;
    /**
     * Used only to turn play-record maps into entities.
     */
    private final Gson mGson = new Gson();

    @Inject
    public TeenagerModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    private static synchronized Retrofit teenagerRetrofit() {
        if (sRetrofit == null) {
            // The base url is BapiService's domain, and the RxJava2 adapter lets the service
            // methods return Observables.
            Retrofit.Builder builder = RetrofitHelper.retrofitBuilder(BapiService.getDomain(), null, null, RxJava2CallAdapterFactory.create());
            // Registers the builder with RetrofitUrlManager before it is built, so that manager's
            // url handling applies to this instance.
            RetrofitUrlManager.getInstance().with(builder);
            builder.addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addInterceptor(new TeenagerInterceptor());
            sRetrofit = builder.build();
        }
        return sRetrofit;
    }

    private TeenagerService service() {
        // Called again by every request method, but the Retrofit is built only on the first call.
        return mRepositoryManager.retrofit(teenagerRetrofit()).obtainRetrofitService(TeenagerService.class);
    }

    private static <T> Observable<T> onMain(Observable<T> observable) {
        // Every public method wraps its call with this, so the network work does not run on the
        // calling thread.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenGetModeEntity>>>> getTeenModeStatus() {
        return onMain(service().getTeenMode());
    }

    @Override
    public Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenGetModeEntity>>>> getTeenModeOrderResult(String ctrlId) {
        return onMain(service().getTeenModeResult(ctrlId));
    }

    @Override
    public Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenSetModeEntity>>>> setTeenModeStatus(boolean isOpen) {
        // Sends a one-key JSON object, for example {"open": true}.
        Map<String, Object> body = Collections.singletonMap("open", isOpen);
        return onMain(service().setTeenMode(body));
    }

    @Override
    public Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<TeenSetModeEntity>>>> setTeenModeOrderResult(String ctrlId) {
        return onMain(service().setTeenModeResult(ctrlId));
    }

    @Override
    public Observable<BaseDataResponse<TeenResultWrap<TeenFinallyWrap<PlayRecordCtrlEntity>>>> getPlayRecord(int page, int size) {
        return onMain(service().getPlayRecord(page, size));
    }

    /**
     * Gson reads the untyped list as Strings and maps; the maps become {@link TeenPlayRecordEntity}
     * so the adapter's binders (String titles, record rows) can show them.
     */
    @Override
    public Observable<BaseDataResponse<TeenResultWrap<List<Object>>>> getPlayRecordOrderResult(String ctrlId) {
        // The map runs before onMain wraps the stream. It therefore runs upstream of observeOn, on
        // the io thread rather than the main thread.
        return onMain(service().getPlayRecordResult(ctrlId).map(response -> {
            TeenResultWrap<List<Object>> wrap = response.getData();
            // If the outer or inner data is missing, the response is left as it is.
            List<Object> list = wrap == null ? null : wrap.getData();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // Strings fail this check and stay as titles. Each map is rebuilt as a
                    // TeenPlayRecordEntity in the same slot, so order is kept: a String followed
                    // by a map becomes that String followed by an entity.
                    if (list.get(i) instanceof Map) {
                        // Going through a JSON tree reuses Gson's field mapping instead of copying
                        // map keys by hand.
                        list.set(i, mGson.fromJson(mGson.toJsonTree(list.get(i)), TeenPlayRecordEntity.class));
                    }
                }
            }
            return response;
        }));
    }
}
