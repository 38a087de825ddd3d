// Stand-in for CommonPullToRefresh's load-more listener: called when the list reaches its end.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
