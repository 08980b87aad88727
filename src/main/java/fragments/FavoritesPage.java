/*
 * Keeps the favourites in one static list and one static adapter, so other screens can call the
 * static reset and reload without a reference to the fragment. Creating the view builds a grid
 * adapter over that list, raises activity_main.RefreshFavorites and fetches afresh. Destroying the
 * view lowers the flag and drops the adapter. Reloads after that still fill the list but redraw
 * nothing until the view is created again.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.ixmerex.app.Acts.activity_main;
import com.ixmerex.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import adapters.VideoAdapter;
import helpers.AppConfig;
import helpers.AppUtils;
import models.FilmItem;

/** The signed-in user's favourite films, shown by activity_main. */
public class FavoritesPage extends Fragment {
    /**
     * Static and final, so the same list survives the fragment's views and is the one every
     * adapter is built over.
     */
    private static final List<FilmItem> films = new ArrayList<>();
    private static VideoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.page_favorites, container, false);
        // SpanCount comes from resources, so the number of columns can differ by screen
        // configuration.
        list.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.SpanCount)));
        adapter = new VideoAdapter(films, getContext(), list);
        list.setAdapter(adapter);
        activity_main.RefreshFavorites = true;
        // Cleared before fetching because reload only appends; without this, a recreated view
        // would show every film twice.
        reset();
        reload(getContext());
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity_main.RefreshFavorites = false;
        // Dropping the adapter makes reset and reload skip the redraw while no view exists.
        adapter = null;
    }

    public static void reset() {
        films.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /** Asks the API for the favourites and adds them to the page; signed out there are none. */
    public static void reload(final Context context) {
        // An empty userName means signed out, so nothing is fetched and the cleared list stays
        // empty. With a VPN up the request is skipped without a message.
        if (AppConfig.userName.equals("") || AppUtils.isRequestBlocked()) return;
        StringRequest request = new StringRequest(Request.Method.POST, activity_main.FavoriteApiUrl + "list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject answer = new JSONObject(new String(response.getBytes("ISO-8859-1"), "UTF-8"));
                    // Same layout as the login answer: a JSON array encoded inside the string
                    // field "all".
                    JSONArray all = new JSONArray(answer.getString("all"));
                    for (int i = 0; i < all.length(); i++) {
                        JSONObject film = all.getJSONObject(i);
                        // Only id, title, poster, year and IMDb come from the answer; type is
                        // passed empty, so a tap sends an empty "what" to the details screen.
                        films.add(new FilmItem(film.getString("videos_id"), film.getString("title"), "", "",
                                film.getString("thumbnail_url"), "", "", film.getString("year"), film.getString("imdb")));
                    }
                    // The adapter is null when the view was destroyed before the answer came; the
                    // films are kept in the static list anyway.
                    if (adapter != null) adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_name", AppConfig.userName);
                params.put("token", AppConfig.token);
                return params;
            }
        };
        // Caching is off, so a reload after a favourite changes gets the current list.
        request.setShouldCache(false);
        Volley.newRequestQueue(context).add(request);
    }
}
