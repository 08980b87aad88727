/*
 * Base for paged lists: subclasses supply the item row and how to bind it, and this class handles
 * the rest. A null entry becomes a loading row, and a scroll listener calls the LoadMoreListener
 * when the last row comes into view. After that call, loading stays true until the owner calls
 * setLoading(false) once its items arrive. Without that call, no further page is ever requested.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmerex.app.R;

import java.util.List;

/**
 * A list that shows a null entry as a loading row and asks its listener for more once it is
 * scrolled to its last row while not loading.
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and read back in onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 0, TYPE_LOADING = 1;
    protected final List<T> items;
    protected final Context context;
    private LoadMoreListener loadMoreListener;
    /**
     * Guards the listener: true from the moment a load is asked for until the owner clears it.
     */
    private boolean loading;

    LoadMoreAdapter(List<T> items, Context context, RecyclerView recyclerView) {
        this.items = items;
        this.context = context;
        // Without a RecyclerView, as with VideoAdapter's fixed rows, nothing watches scrolling and
        // the listener is never called.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // The cast requires a LinearLayoutManager or a subclass such as
                    // GridLayoutManager. Any other layout manager throws ClassCastException on the
                    // first scroll.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                    // Example: with 20 rows, the request fires once position 19 is visible. An
                    // empty list never fires, because getItemCount() > 0 fails.
                    if (!loading && loadMoreListener != null && getItemCount() > 0
                            && layoutManager.findLastVisibleItemPosition() >= getItemCount() - 1) {
                        // loading is set before the call, so scroll events that arrive during the
                        // same load do not ask again.
                        loading = true;
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * The owner calls this with false after adding the new page; that re-arms the scroll trigger.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    abstract RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent);

    abstract void bind(RecyclerView.ViewHolder holder, T item);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position holding null gets the loading layout instead of an item holder.
        return items.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOADING) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading, parent, false)) { };
        }
        return createItemHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        // A loading row has nothing to bind, so subclasses' bind never receives null.
        if (item != null) bind(holder, item);
    }
}
