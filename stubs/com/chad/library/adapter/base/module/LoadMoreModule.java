// Stand-in for the RecyclerView adapter helper 3.x (not served): marks an adapter that loads more rows at its end.
package com.chad.library.adapter.base.module;

public interface LoadMoreModule {
}
