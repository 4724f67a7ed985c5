package com.bytedance.giantoslib.common.utils.mvp

/** The view a giantoslib BasePresenter drives; its helpers need it to be a LifecycleOwner too. */
interface BaseView
