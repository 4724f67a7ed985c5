// Stand-in for the MVP framework (not served), in Dagger's generated form.
package com.jess.arms.base;

public final class BaseAutoSizeActivity_MembersInjector {
    private BaseAutoSizeActivity_MembersInjector() {
    }

    public static void injectMUnused(BaseAutoSizeActivity<?> instance, Unused mUnused) {
        instance.mUnused = mUnused;
    }
}
