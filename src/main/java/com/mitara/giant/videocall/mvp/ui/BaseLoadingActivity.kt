package com.mitara.giant.videocall.mvp.ui

import com.jess.arms.base.BaseAutoSizeActivity
import com.jess.arms.mvp.IPresenter

/** The base of the video-call screens: an auto-sized MVP activity; showing loading is left to the view. */
abstract class BaseLoadingActivity<P : IPresenter> : BaseAutoSizeActivity<P>()
