/*
 * Callback that LoadMoreAdapter calls when its list is scrolled to the end and no load is running.
 */
package adapters;

public interface LoadMoreListener {
    void onLoadMore();
}
