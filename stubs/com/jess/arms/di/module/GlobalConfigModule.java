// Stand-in for the MVP framework (not served): the options the ConfigModules set at start.
package com.jess.arms.di.module;

import androidx.annotation.Nullable;

/**
 * Keeps only the Retrofit configuration, whereas MVPArms's GlobalConfigModule also carries the
 * base URL, interceptors, image loader strategy and further options.
 */
public final class GlobalConfigModule {
    private final ClientModule.RetrofitConfiguration mRetrofitConfiguration;

    private GlobalConfigModule(Builder builder) {
        mRetrofitConfiguration = builder.retrofitConfiguration;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public ClientModule.RetrofitConfiguration provideRetrofitConfiguration() {
        return mRetrofitConfiguration;
    }

    public static final class Builder {
        private ClientModule.RetrofitConfiguration retrofitConfiguration;

        private Builder() {
        }

        public Builder retrofitConfiguration(ClientModule.RetrofitConfiguration retrofitConfiguration) {
            this.retrofitConfiguration = retrofitConfiguration;
            return this;
        }

        public GlobalConfigModule build() {
            return new GlobalConfigModule(this);
        }
    }
}
