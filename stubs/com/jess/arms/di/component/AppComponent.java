// Stand-in for the MVP framework (not served): what every screen's Dagger component takes from the app.
package com.jess.arms.di.component;

import com.jess.arms.http.imageloader.ImageLoader;

import android.app.Application;

import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.integration.RepositoryManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import timber.log.Timber;

public interface AppComponent {
    IRepositoryManager repositoryManager();

    RxErrorHandler rxErrorHandler();

    /** Loads pictures into views (Glide does the work). */
    default ImageLoader imageLoader() {
        return Loader.INSTANCE;
    }

    /** Builds the one AppComponent of the Application from the ConfigModules' options. */
    static AppComponent create(Application application, GlobalConfigModule globalConfig) {
        IRepositoryManager repositoryManager = new RepositoryManager(application, globalConfig);
        RxErrorHandler errorHandler = new RxErrorHandler(application,
                (context, t) -> Timber.w(t, "Unhandled error in a subscription"));
        return new AppComponent() {
            @Override
            public IRepositoryManager repositoryManager() {
                return repositoryManager;
            }

            @Override
            public RxErrorHandler rxErrorHandler() {
                return errorHandler;
            }
        };
    }

    final class Loader {
        static final ImageLoader INSTANCE = new ImageLoader();

        private Loader() {
        }
    }
}
