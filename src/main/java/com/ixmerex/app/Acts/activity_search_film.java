/*
 * Runs a film search screen: the typed query is sent page by page as a Volley POST, and the
 * results fill a grid of FilmItem rows. The films list, pageNumber, lastPageReached,
 * loadingItemIndex and searchQuery are shared by every path. A new search, a pull-to-refresh and
 * the disconnect popup's retry each reset them before calling searchFilms for page one. Reaching
 * the grid's end appends a null placeholder row and asks for the next page two seconds later, and
 * the response handler removes it. Submitted queries are kept in SharedPreferences as one
 * "**"-joined string, capped at maxHistoryItems, and listed newest first on request.
 */
package com.ixmerex.app.Acts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixmerex.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import adapters.VideoAdapter;
import adapters.LoadMoreListener;

import models.FilmItem;

import helpers.AppConfig;
import helpers.AppUtils;
import helpers.JsonHelper;

public class activity_search_film extends AppCompatActivity {
    /**
     * Backing list handed to VideoAdapter itself, so every change here must be followed by an
     * adapter notify call; while a page loads it may hold a null placeholder at loadingItemIndex.
     */
    private List<FilmItem> films;
    private VideoAdapter adapter;
    private RelativeLayout adsLayout, adsCloseLayout;
    private TextView notFoundView, lastSearchText, deleteLastSearchText;
    private ListView historyListView;
    /**
     * Preferences file "SearchHistory"; key "itemsList" holds all past queries in one string
     * separated by "**".
     */
    private SharedPreferences searchHistoryPrefs;
    private RelativeLayout loadingLayout;

    RecyclerView recyclerView;
    /**
     * Last page requested, 0 meaning none yet; every reset path sets it back to 0 so the next
     * request asks for page 1.
     */
    int pageNumber = 0;
    /**
     * Set to 100 in onCreate; saveSearchHistory drops the oldest entry once the stored list
     * exceeds it.
     */
    int maxHistoryItems;
    /**
     * List position of the null placeholder row; the response and error handlers treat 0 as no
     * placeholder to remove, which is the value every reset leaves.
     */
    int loadingItemIndex;
    EditText searchEdit;
    /**
     * True at start and cleared after the first popup, so the disconnect popup shows at most once
     * for this activity instance.
     */
    boolean lastPageReached = false, showPopupOnError;
    LinearLayout clearSearchLayout;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Spaces become '+' once searchFilms runs, and this same field is later sent as the "q"
     * parameter.
     */
    String searchQuery = "";

    TextView titleView,helpText;


    /**
     * Appends the current query to the stored list, trimming one old entry if over the cap.
     * Example: stored "a**b" and query "c+d" give "a**b**c d"; with a cap of 100, a 101st entry
     * drops the first. With no stored key the query alone is written. Repeated queries are
     * appended again, not merged.
     */
    private void saveSearchHistory(){
        // searchFilms has already turned spaces into '+' by now (startNewSearch calls it first),
        // so they are turned back before saving.
        String temp = searchQuery.replace('+',' ');
        if (searchHistoryPrefs.contains("itemsList")){
            String s_history = searchHistoryPrefs.getString("itemsList","");
            s_history += ("**" + temp);
            // split takes a regular expression, so the asterisks are escaped.
            String[] ArrStr = s_history.split("\\*\\*");
            // Drop the oldest entry once the history is over its limit
            if (ArrStr.length > maxHistoryItems){
                String[] nArrStr = new String[ArrStr.length - 1];
                System.arraycopy(ArrStr, 1, nArrStr, 0, ArrStr.length - 1);
                s_history = TextUtils.join("**", nArrStr);
            }

            temp = s_history;
        }
        // apply writes to disk asynchronously; the in-memory preferences see the new value at
        // once.
        SharedPreferences.Editor editor = searchHistoryPrefs.edit();
        editor.putString("itemsList", temp);
        editor.apply();
    }
    /**
     * Starts a fresh search for searchQuery: hides the history and help views, empties the grid,
     * resets paging, then requests page 1 and records the query.
     */
    private void startNewSearch(){
        lastSearchText.setVisibility(View.GONE);
        deleteLastSearchText.setVisibility(View.GONE);
        helpText.setVisibility(View.GONE);
        notFoundView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);
        films.clear();
        // The adapter is told right after, so it rebinds from the now empty films list.
        recyclerView.removeAllViewsInLayout();
        adapter.notifyDataSetChanged();
        pageNumber = 0;
        lastPageReached = false;
        loadingItemIndex = 0;
        titleView.setText(searchQuery);
        historyListView.setVisibility(View.GONE);
        try {
            searchFilms(activity_search_film.this);
            // Runs as soon as the request is queued, not on its response, so a query is recorded
            // even if the request later fails.
            saveSearchHistory();
        } catch (Exception e) {e.printStackTrace();
        }
    }
    /**
     * Does nothing while AppUtils.isRequestBlocked() returns true. Otherwise it either sends the
     * request for the next page or, once the last page was reached, only removes the placeholder
     * row.
     */
    private void searchFilms(final Context context) {
        if (!AppUtils.isRequestBlocked()) {
            if (! lastPageReached) {
                try {
                    // pageNumber counts from 1. It goes up before the request is sent, and a
                    // failed request takes it back.
                    pageNumber++;
                    // getParams reads searchQuery when Volley builds the body, so the '+' form is
                    // what the server receives.
                    searchQuery = searchQuery.replaceAll(" ","+");
                    // The page number travels in the URL and the query in the POST body.
                    String url =  activity_main.baseUrl + "search&pageno=" + pageNumber;
                    // A new request queue is created on each call; responses arrive on the main
                    // thread, so the views and films list are touched there.
                    Volley.newRequestQueue(context).add(new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        loadingLayout.setVisibility(View.GONE);
                                        // Remove the loading placeholder item
                                        try {
                                            if (loadingItemIndex != 0) {
                                                films.remove(loadingItemIndex);
                                                adapter.notifyItemRemoved(loadingItemIndex);
                                            }
                                        } catch (Exception e) {e.printStackTrace();}
                                        // Re-decode the body as UTF-8
                                        String responseString = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                        JSONObject jsonObject = new JSONObject(responseString);
                                        JsonHelper.parseCommon(jsonObject);
                                        // "T" in "state_all" marks success; any other value shows
                                        // the server's "msg" instead.
                                        if (jsonObject.getString("state_all").equals("T")) {
                                            String respInfo = jsonObject.getString("all");
                                            JSONArray jsonArray = new JSONArray(respInfo);
                                            int lenArray = jsonArray.length();
                                            // An empty array marks the end of results; the
                                            // not-found text shows only for page 1, so an empty
                                            // later page just stops paging.
                                            if (lenArray == 0) {
                                                lastPageReached = true;
                                                if (pageNumber == 1){
                                                    notFoundView.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                lastPageReached = false;
                                            }

                                            if (lenArray > 0) {
                                                // An entry missing a field is skipped, and the rest
                                                // still show.
                                                String videoId = "", title = "", thumbnailUrl = "",year = "",imdb = "";
                                                JSONObject item;
                                                // Each entry becomes a FilmItem with only id, title,
                                                // thumbnail, year and imdb filled; the other fields
                                                // are empty strings.
                                                for (int i = 0; i < lenArray; i++) {
                                                    try {
                                                        item = jsonArray.getJSONObject(i);
                                                        videoId = item.getString("videos_id");
                                                        title = item.getString("title");
                                                        thumbnailUrl = item.getString("thumbnail_url");
                                                        year = item.getString("year");
                                                        imdb = item.getString("imdb");

                                                        films.add(new FilmItem(videoId, title, "", "",thumbnailUrl, "", "",year,imdb));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                adapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // In this branch pageNumber stays advanced and
                                            // lastPageReached is unchanged.
                                            String errorMsg = jsonObject.getString("msg");
                                            AppUtils.showMessage(context, loadingLayout, errorMsg);
                                        }
                                    }
                                    catch (Exception e) {e.printStackTrace();}
                                    // Runs for success, server-reported failure and an
                                    // unparsable body, so the next load-more and the refresh
                                    // spinner are released either way.
                                    adapter.setLoading(false);
                                    swipeRefresh.setRefreshing(false);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or HTTP error the page counter is rolled back, so a
                            // retry asks for the same page. Example: page 3 fails, pageNumber goes
                            // back to 2 and the next load-more asks for 3 again.
                            loadingLayout.setVisibility(View.GONE);
                            pageNumber--;
                            if (loadingItemIndex != 0) {
                                films.remove(loadingItemIndex);
                                adapter.notifyItemRemoved(loadingItemIndex);
                            }
                            // Only the first error shows the popup; later failures just clear the
                            // loading state.
                            if (showPopupOnError) {
                                showDisconnectPopup(context , adsLayout);
                                showPopupOnError =false;
                            }
                            adapter.setLoading(false);
                            swipeRefresh.setRefreshing(false);
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_name", AppConfig.userName);
                            params.put("token", AppConfig.token);
                            params.put("body", AppConfig.body);
                            params.put("q", searchQuery);
                            params.put("an", AppConfig.appVersion);
                            params.put("langueg", AppConfig.language);
                            params.put("u_s", AppConfig.userType);
                            params.put("s_n", AppConfig.serverName);
                            return params;
                        }
                    }
                    );
                } catch (Exception e) {e.printStackTrace();}
            } else {
                loadingLayout.setVisibility(View.GONE);
                // Only onLoadMore asks past the last page; its placeholder goes, and loading stays
                // set, so the grid's end asks no more until a new search or refresh.
                films.remove(loadingItemIndex);
                adapter.notifyItemRemoved(loadingItemIndex);
            }
        }

    }
    /**
     * Shows a full-screen focusable popup over mainLayout. Its OK button repeats the current query
     * from page 1 with the same reset as pull-to-refresh; its No button only closes it.
     */
    private void showDisconnectPopup(final Context context , View mainLayout ) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.popup_show_disconnect,null);
        final PopupWindow popUpDisconnect = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT    , ViewGroup.LayoutParams.MATCH_PARENT );
        popUpDisconnect.setFocusable(true);
        popUpDisconnect.update();

        Button okButton = customView.findViewById(R.id.PopupShowDisConnect_BtnOk);
        Button noButton = customView.findViewById(R.id.PopupShowDisConnect_BtnNo);


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeRefresh.setRefreshing(true);
                films.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();
                lastPageReached = false;
                pageNumber = 0;
                loadingItemIndex = 0;
                // Refills the grid before the popup is dismissed; the request itself completes
                // later on its own callbacks.
                searchFilms(activity_search_film.this);
                popUpDisconnect.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpDisconnect.dismiss();
            }
        });

        popUpDisconnect.showAtLocation(mainLayout, Gravity.CENTER, 0,0);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up after setContentView, and the adapter needs films to exist
        // before it is created.
        setContentView(R.layout.activity_search_film);
        maxHistoryItems = 100;
        // Private preferences file, shared with every instance of this screen.
        searchHistoryPrefs = getSharedPreferences("SearchHistory",Context.MODE_PRIVATE);

        swipeRefresh = findViewById(R.id.Swipe_ActSearch);
        adsLayout = findViewById(R.id.RelClosAds);
        adsCloseLayout = findViewById(R.id.RelClosAdsBtn);
        notFoundView = findViewById(R.id.TxtNotFound_ActSearch);
        lastSearchText = findViewById(R.id.TxtLastSearch_ActSearch);
        deleteLastSearchText  = findViewById(R.id.TxtDelLastSearch_ActSearch);
        historyListView = findViewById(R.id.ListV_ASF);
        ImageView searchImage = findViewById(R.id.imgsearch_ASF);
        ImageView clearSearchImage = findViewById(R.id.imgClearsearch_ASF);
        clearSearchLayout = findViewById(R.id.LinBtnClearSearch_ActSearchFilm);
        loadingLayout = findViewById(R.id.RelLoadingMore);

        // Gives AppConfig.sessionId a "0" default when nothing has set it yet.
        if (AppConfig.sessionId == null) {
            AppConfig.sessionId = "0";
        }
        films = new ArrayList<>();
        showPopupOnError = true;
        // Column count of the grid comes from a resource, so it can differ by screen
        // configuration.
        int spanCount = getResources().getInteger(R.integer.SpanCount);
        searchEdit = findViewById(R.id.EditTxtSearch_ActSearchFilm);
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        LinearLayout searchBtn = findViewById(R.id.LinBtnSearch_ActSearchFilm);
        LinearLayout mainLayout = findViewById(R.id.LinMain_ActSearchFilm);
        recyclerView = findViewById(R.id.Recycler_ActSerachFilm);
        titleView = findViewById(R.id.TxtTitleToolbar_ActSerachFilm);
        helpText = findViewById(R.id.TxtHelp_ActSearch);
        RelativeLayout backBtn = findViewById(R.id.RelBack_ActSerachFilm);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(films, this, recyclerView);
        recyclerView.setAdapter(adapter);


        // When launched with a "SearchKey" extra the search starts at once. This path calls
        // searchFilms directly, so that query is not saved to history.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            swipeRefresh.setRefreshing(true);
            searchQuery = extras.getString("SearchKey");
            titleView.setText(searchQuery);
            helpText.setVisibility(View.GONE);
            searchFilms(activity_search_film.this);
        } else {
            swipeRefresh.setRefreshing(false);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Searches the typed text; an empty field shows a toast and leaves the current results as
        // they are.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpText.setVisibility(View.GONE);
                // Appending "" turns the Editable into a String.
                String temp = searchEdit.getText()+"";
                if (!temp.equals("")){
                    searchQuery = temp;
                    startNewSearch();
                }
                else {
                    Toast.makeText(activity_search_film.this, "عنوان فیلم را وارد کنید", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Called by the adapter for the next page: appends a placeholder row, then waits 2000 ms
        // before requesting. Example: with 20 films loaded the null goes to index 20 and
        // loadingItemIndex becomes 20.
        adapter.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadingLayout.setVisibility(View.VISIBLE);
                // Null entry acts as the loading placeholder row
                films.add(null);
                loadingItemIndex = (films.size()-1);
                adapter.notifyItemInserted(loadingItemIndex);
                // Built on the main thread, so the delayed search also runs on the main thread.
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            searchFilms(activity_search_film.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        });

        // The keyboard's search action hides the keyboard and searches like the button; returning
        // true consumes that action, and any other action is left to default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEdit.clearFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                    String temp = searchEdit.getText()+"";
                    if (!temp.equals("")){
                        searchQuery = temp;
                        startNewSearch();
                    }
                    else {
                        Toast.makeText(activity_search_film.this, "لطفا متنی جهت جستجو وارد نمایید", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }

                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field has text.
                if (s.toString().isEmpty()) clearSearchLayout.setVisibility(View.GONE);
                else clearSearchLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Pull-to-refresh reloads the current query from page 1; with no query yet it just stops
        // the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (searchQuery.length()>0) {
                    notFoundView.setVisibility(View.GONE);
                    films.clear();

                    recyclerView.removeAllViews();
                    adapter.notifyDataSetChanged();

                    lastPageReached = false;
                    pageNumber = 0;
                    loadingItemIndex = 0;
                    searchFilms(activity_search_film.this);
                }else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });



        // Hides the ad container; nothing here shows it again.
        adsCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsLayout.setVisibility(View.GONE);
            }
        });


        // Shows the stored history newest first in place of the help and history links; with
        // nothing stored it shows a toast.
        lastSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchHistoryPrefs.contains("itemsList")){

                    helpText.setVisibility(View.GONE);
                    lastSearchText.setVisibility(View.GONE);
                    deleteLastSearchText.setVisibility(View.GONE);
                    historyListView.setVisibility(View.VISIBLE);
                    String s_history = searchHistoryPrefs.getString("itemsList","");
                    String[] ArrStr = s_history.split("\\*\\*");
                    int lenArr = ArrStr.length;
                    // Newest entries first
                    for (int i=0;i< lenArr/2;i++){
                        String temp = ArrStr[i];
                        ArrStr[i] = ArrStr[lenArr-1-i];
                        ArrStr[lenArr-1-i] = temp;
                    }
                    ArrayAdapter<String>adapter = new ArrayAdapter<>(activity_search_film.this , android.R.layout.simple_list_item_1,ArrStr);
                    historyListView.setAdapter(adapter);
                    historyListView.setBackgroundColor( getResources().getColor( R.color.colorPrimary));
                    historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Positions index the reversed array, so the clicked row's text is the
                            // query; searching it appends it again as the newest entry while the
                            // older copy stays.
                            searchQuery = ArrStr[position];
                            startNewSearch();
                        }
                    });
                }
                else {
                    Toast.makeText(activity_search_film.this,getResources().getString(R.string.Txt341),Toast.LENGTH_LONG).show();
                }
            }
        });
        lastSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Removes the whole stored history in one step and confirms with a toast; with nothing
        // stored it shows the same toast as an empty history list.
        deleteLastSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchHistoryPrefs.contains("itemsList")){
                    SharedPreferences.Editor editor = searchHistoryPrefs.edit();
                    editor.remove("itemsList");
                    editor.apply();
                    Toast.makeText(activity_search_film.this,getResources().getString(R.string.Txt340),Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(activity_search_film.this,getResources().getString(R.string.Txt341),Toast.LENGTH_LONG).show();
                }
            }
        });

        deleteLastSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        // Emptying the field fires the text watcher, which hides this button again.
        clearSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        
    }
}
