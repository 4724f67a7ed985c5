package com.mitara.giant.videocall.adapter

import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/** The contact list, loading the next page when its last row shows. */
class ContactAdapter : BaseBinderAdapter(), LoadMoreModule
