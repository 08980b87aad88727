/*
 * Feeds a list of CastItem to a RecyclerView as plain text rows. RecyclerView asks
 * onCreateViewHolder for a row view built from the platform's one-line item layout,
 * onBindViewHolder writes the name at that position into it, and getItemCount gives the list's
 * size as the row count.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.CastItem;

/** The cast's names, one row each. */
public class CastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<CastItem> cast;
    private final Context context;

    public CastAdapter(List<CastItem> cast, Context context, RecyclerView recyclerView) {
        this.cast = cast;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform layout's root is a TextView, which lets onBindViewHolder cast itemView
        // straight to it. The empty anonymous subclass is needed because RecyclerView.ViewHolder
        // is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(cast.get(position).name);
    }

    @Override
    public int getItemCount() {
        return cast.size();
    }
}
