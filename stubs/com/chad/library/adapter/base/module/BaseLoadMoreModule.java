// Stand-in for the RecyclerView adapter helper 3.x (not served): asks for more rows when the last row is shown, until told the end is reached.
package com.chad.library.adapter.base.module;

public class BaseLoadMoreModule {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener listener;
    private boolean loading;
    private boolean end;

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void loadMoreEnd(boolean gone) {
        loading = false;
        end = true;
    }

    /** Called by the adapter when it binds its last data row. */
    public void autoLoadMore() {
        if (listener == null || loading || end) return;
        loading = true;
        listener.onLoadMore();
    }

    /** New data from the start: loading may begin again. */
    public void reset() {
        loading = false;
        end = false;
    }
}
