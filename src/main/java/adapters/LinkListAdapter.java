/*
 * Binds each LinkItem to a row with its name, size and a watched marker, and routes a tap by the
 * link's kind. A play link hands its URL, title, play-option codes, URL suffix, movie type and id
 * to the links screen's static setupLinkOptions. Any other kind goes straight to the system
 * download manager through AppUtils.startDownload.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmerex.app.Acts.activity_show_links;
import com.ixmerex.app.R;

import java.util.List;

import helpers.AppUtils;
import models.LinkItem;

/** A film's links: a "play" row opens the play-options panel, a "download" row is downloaded. */
public class LinkListAdapter extends RecyclerView.Adapter<LinkListAdapter.Holder> {
    private final List<LinkItem> links;
    private final Context context;

    public LinkListAdapter(List<LinkItem> links, Context context) {
        this.links = links;
        this.context = context;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, size, watched;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.TxtName_ItemLink);
            size = view.findViewById(R.id.TxtSize_ItemLink);
            watched = view.findViewById(R.id.TxtWatched_ItemLink);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_link, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LinkItem link = links.get(position);
        holder.name.setText(link.name);
        holder.size.setText(link.videoSize);
        // watched is fixed when the LinkItem is built, so the marker changes only when a new item
        // is bound.
        holder.watched.setVisibility(link.watched ? View.VISIBLE : View.GONE);
        // Every bind sets a new listener that captures this position's item, so a recycled row
        // never acts on the link it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any kind other than exactly "play" counts as a download, including an unexpected
                // value. kind must not be null, because equals is called on it.
                if (link.kind.equals("play")) {
                    activity_show_links.setupLinkOptions(link.link, link.title, link.playOnline, link.playVlc, link.playMx,
                            link.downloaderAdm, link.downloaderOther, link.downloaderInner, link.end, link.movieType, link.id);
                } else {
                    // The raw link is handed over as it is, with no processLinkUrl tidying.
                    AppUtils.startDownload(context, link.link);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return links.size();
    }
}
