/*
 * Shows comments as rows on top of LoadMoreAdapter. That base class turns null entries into
 * loading rows and calls bind only for real comments. Each row shows the writer, rating and text,
 * keeps a spoiler's text hidden until the row is tapped, and shows the admin reply only when there
 * is one.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmerex.app.R;

import java.util.List;

import models.Comment;

public class CommentAdapter extends LoadMoreAdapter<Comment> {

    public CommentAdapter(List<Comment> comments, Context context, RecyclerView recyclerView) {
        super(comments, context, recyclerView);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, rating, text, adminReply;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.TxtName_ItemComment);
            rating = view.findViewById(R.id.TxtRating_ItemComment);
            text = view.findViewById(R.id.TxtText_ItemComment);
            adminReply = view.findViewById(R.id.TxtAdmin_ItemComment);
        }
    }

    @Override
    RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_comment, parent, false));
    }

    @Override
    void bind(RecyclerView.ViewHolder viewHolder, final Comment comment) {
        final Holder holder = (Holder) viewHolder;
        holder.name.setText(comment.name);
        holder.rating.setText(comment.rating);
        // A spoiler shows a fixed placeholder text instead of its own text.
        holder.text.setText(comment.spoiler ? context.getString(R.string.SpoilerHidden) : comment.text);
        // Holders are recycled, so a non-spoiler must clear the listener with null. Otherwise a
        // tap would run an old listener and put the earlier comment's text into this row.
        holder.itemView.setOnClickListener(!comment.spoiler ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag on the model, not just on the view, keeps the text shown when
                // the row is rebound after scrolling.
                comment.spoiler = false;
                holder.text.setText(comment.text);
            }
        });
        holder.adminReply.setText(comment.adminReply);
        // GONE makes an empty reply take no space. adminReply must not be null, because isEmpty is
        // called on it.
        holder.adminReply.setVisibility(comment.adminReply.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
