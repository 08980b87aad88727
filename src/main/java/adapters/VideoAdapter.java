/*
 * Shows films as poster tiles on top of LoadMoreAdapter. With a RecyclerView the tiles page;
 * without one they form a fixed row. Each tile gets the title, the year plus the IMDb rating when
 * there is one, and a poster loaded by Picasso. A tap starts the details screen with the film's
 * id, type, title and poster URL as extras.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmerex.app.Acts.activity_detials_video;
import com.ixmerex.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import models.FilmItem;

/** Film posters; a tap opens the film's details. */
public class VideoAdapter extends LoadMoreAdapter<FilmItem> {

    public VideoAdapter(List<FilmItem> films, Context context, RecyclerView recyclerView) {
        super(films, context, recyclerView);
    }

    /** A row of films with no paging (related films, collection). */
    public VideoAdapter(List<FilmItem> films, Context context) {
        // Passing null skips the scroll listener, so this list never asks for more.
        super(films, context, null);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final TextView title, year;

        Holder(View view) {
            super(view);
            poster = view.findViewById(R.id.ImgPoster_ItemFilm);
            title = view.findViewById(R.id.TxtTitle_ItemFilm);
            year = view.findViewById(R.id.TxtYear_ItemFilm);
        }
    }

    @Override
    RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_film, parent, false));
    }

    @Override
    void bind(RecyclerView.ViewHolder viewHolder, final FilmItem film) {
        Holder holder = (Holder) viewHolder;
        holder.title.setText(film.title);
        // Example: year "2010" with imdb "8.8" shows "2010  IMDb 8.8". An empty imdb shows the
        // year alone. imdb must not be null.
        holder.year.setText(film.imdb.isEmpty() ? film.year : film.year + "  IMDb " + film.imdb);
        if (film.thumbnailUrl.isEmpty()) {
            // Setting the placeholder directly also clears a poster left on a recycled tile. It
            // avoids handing Picasso an empty path, which Picasso rejects.
            holder.poster.setImageResource(R.drawable.placeholder);
        } else {
            // Picasso shows the placeholder while loading and cancels any earlier load into the
            // same ImageView, so a recycled tile ends with this film's poster.
            Picasso.with(context).load(film.thumbnailUrl).placeholder(R.drawable.placeholder).into(holder.poster);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra names "videoid", "what", "title" and "poster" are the keys the details
                // screen is started with.
                Intent details = new Intent(context, activity_detials_video.class);
                details.putExtra("videoid", film.id);
                details.putExtra("what", film.type);
                details.putExtra("title", film.title);
                details.putExtra("poster", film.thumbnailUrl);
                context.startActivity(details);
            }
        });
    }
}
