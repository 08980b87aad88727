/*
 * Shows the details screen for one video and lets the user mark it as a favorite, post and page
 * through comments, open trailers and download links, and fetch subtitles. onCreate reads the
 * intent extras, creates the lists and adapters that later code clears and refills, wires the
 * click handlers and starts loadDetails. loadDetails POSTs the video id and fills the views from
 * the reply. It also copies several reply fields into AppConfig statics that the links screen and
 * the subtitle handler read later. toggleFavorite and sendComment run after their click handlers
 * hide a button, and every one of their paths shows that button again. Swipe-to-refresh and the
 * disconnect popup run the same reset of lists, counters and links before calling loadDetails
 * again.
 */
package com.ixmerex.app.Acts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixmerex.app.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import adapters.CastAdapter;
import adapters.CommentAdapter;
import adapters.LinkListAdapter;
import adapters.VideoAdapter;

import models.CastItem;
import models.Comment;
import models.FilmItem;
import models.LinkItem;

import helpers.AppConfig;
import helpers.AppUtils;
import helpers.BaseActivity;
import helpers.JsonHelper;
import helpers.SessionHelper;

import fragments.FavoritesPage;

public class activity_detials_video extends BaseActivity {
    ImageView Img_Poster, Img_Poster2, Icon_Fav;
    TextView Txt_Title, Txt_Year, Txt_View, Txt_Time, Txt_Genre, Txt_Country, Txt_Imdb, Txt_Des, Txt_TitleToolbar, Txt_BtnFav;
    RecyclerView RecyclerRelated, RecyclerCollection, RecyclerComments;
    RelativeLayout Btn_Play, Btn_Fav;
    Button Btn_SendComment;
    EditText EditTxt_Comment;
    RelativeLayout Rel_Loading_Comment;
    private RecyclerView RecyclerCast;
    private List<CastItem> Data_CastItem;
    private CastAdapter AdapterCast;
    private RelativeLayout RelCasts;
    private TextView Txt_MoreComment;
    private Button Btn_ShowAllComment;
    private List<Comment> CommentItems;
    private CommentAdapter AdapterComment;
    private RelativeLayout RelTrailer, RelCommentList, RelLearnPlaySubtitle;
    private LinearLayout LinState;
    private TextView StateSerietxt;
    /**
     * VideoId comes from the "videoid" extra and is sent to the server as "id" or "video_id".
     * ActState starts as the "what" extra and becomes "seryal" or "movie" when the details report
     * is_movie 0 or 1. Poster is replaced by the server thumbnail when one is given. MultiSession
     * is passed on to the links screen.
     */
    String VideoId, ActState, Title, CommentText, Poster, MultiSession;
    private List<FilmItem> RelatedIems, CollectionItems;
    private VideoAdapter RelatedAdapter, CollectionAdapter;
    LinearLayout LinCollection;
    /**
     * DownloadItems is refilled from SubTitles each time the subtitle popup opens. It and
     * PlayItems are emptied on refresh and on reconnect.
     */
    List<LinkItem> PlayItems, DownloadItems;
    LinkListAdapter DownloadAdapter;
    /**
     * DownloadLinkSerie and DownloadLinkMovie hold the download_link text for the matching kind of
     * title. While both are empty the play button shows a toast instead of opening the links
     * screen. SubTitles holds the raw JSON array text of subtitle entries.
     */
    String DownloadLinkSerie, DownloadLinkMovie, CurrentState, ShareText, SubTitles;
    /**
     * Raw JSON array text of comments from the last details reply. showMoreComments reads it from
     * position CommentShow onward.
     */
    private String CommentsList;
    private LinearLayout LinSubTitles;
    SessionHelper Session;
    /**
     * "T" means the video is in favorites and "F" means it is not. It is set from the details
     * field "fav" and by toggleFavorite. It is emptied by the refresh and reconnect resets.
     */
    String FavState;
    /**
     * Set by any favorite tap from a logged-in user, whether or not the request succeeds.
     * onBackPressed checks it to decide whether the favorites page is reloaded.
     */
    boolean IsFavChange;
    private SwipeRefreshLayout SwipeRefresh;

    /**
     * Index in CommentsList of the next comment to show. It is reset to 0 together with clearing
     * CommentItems, so the list and the counter stay in step.
     */
    int CommentShow;

    //#region toggleFavorite
    private void toggleFavorite(String req_url, String userName, String videoId, String userToken) {
        // POSTs user name, video id and token to req_url, which the click handler sets to the new
        // or del endpoint. When AppUtils.isRequestBlocked() is true, no request is sent and only
        // Btn_Fav is shown again. The response, error and blocked paths all restore the button the
        // click handler hid.
        if (!AppUtils.isRequestBlocked()) {
            // A new request queue is created on every call rather than shared.
            RequestQueue requestQueue = Volley.newRequestQueue(activity_detials_video.this);
            Request<String> postStringRequest = new StringRequest(Request.Method.POST, req_url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The click handler hid the button, and this shows it again once a response
                    // arrives, whether or not it parses.
                    Btn_Fav.setVisibility(View.VISIBLE);
                    try {
                        // Turns the response text back into bytes as ISO-8859-1 and decodes them
                        // as UTF-8. Text that Volley decoded with that default charset then shows
                        // its multi-byte characters correctly.
                        String iso = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        // The reply must be a JSON array whose first object has "msg" and "state".
                        // If a key or the array is missing, a JSONException is thrown and caught,
                        // so no toast appears.
                        JSONArray jarray = new JSONArray(iso);
                        JSONObject jobj = jarray.getJSONObject(0);
                        String msg = jobj.getString("msg");
                        String state = jobj.getString("state");
                        // Only "T" and "Del" change FavState and the icon. Any other state only
                        // toasts msg.
                        if (state.equals("T")) {
                            // With FavState at "T", the next tap is not "F", so it goes to the del
                            // endpoint.
                            FavState = "T";
                            Drawable iconFavRemove = getResources().getDrawable(R.drawable.ic_remove_w);
                            Icon_Fav.setImageDrawable(iconFavRemove);
                            Txt_BtnFav.setText(getResources().getString(R.string.Txt357));
                        } else if (state.equals("Del")) {
                            // With FavState at "F", the next tap goes to the new endpoint.
                            FavState = "F";
                            Drawable iconFavAdd = getResources().getDrawable(R.drawable.ic_add_w);
                            Icon_Fav.setImageDrawable(iconFavAdd);
                            Txt_BtnFav.setText(getResources().getString(R.string.Txt356));
                        }
                        Toast.makeText(activity_detials_video.this, msg, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Btn_Fav.setVisibility(View.VISIBLE);
                    // Two toasts follow: the generic error text and then the Volley error
                    // description.
                    Toast.makeText(activity_detials_video.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_name", userName);
                    params.put("id", videoId);
                    params.put("token", userToken);
                    return params;
                }
            };
            // Turns off Volley's response cache for this POST so every tap reaches the server.
            postStringRequest.setShouldCache(false);
            requestQueue.add(postStringRequest);
        } else {
            // The blocked path only undoes the hiding; FavState and the icon stay as they were.
            Btn_Fav.setVisibility(View.VISIBLE);
        }
    }
    //#endregion

    //#region sendComment
    private void sendComment(String req_url, String videoId, String commentText) {
        // POSTs the comment text with the session fields from AppConfig. The click handler shows
        // Rel_Loading_Comment and hides the send button before calling this. The response, error
        // and blocked paths each reverse that.
        if (!AppUtils.isRequestBlocked()) {
            RequestQueue requestQueue = Volley.newRequestQueue(activity_detials_video.this);
            Request<String> postStringRequest = new StringRequest(Request.Method.POST, req_url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Restores the send button hidden by its click handler, for accepted,
                    // rejected and unparsable answers alike.
                    Rel_Loading_Comment.setVisibility(View.GONE);
                    Btn_SendComment.setVisibility(View.VISIBLE);
                    try {
                        // This uses the same ISO-8859-1 to UTF-8 re-decoding as the favorite
                        // request.
                        String iso = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        // The reply is an object with "state_all" and "msg". Its "all" field is a
                        // string that holds a JSON array whose first object carries the result of
                        // this comment.
                        JSONObject jObject = new JSONObject(iso);
                        String state_all = jObject.getString("state_all");
                        // When state_all is not "T", only the message is shown.
                        if (state_all.equals("T")) {
                            String alls = jObject.getString("all");
                            JSONArray jarray = new JSONArray(alls);
                            // JsonHelper.parseCommon receives the whole reply. It runs only after
                            // "all" has parsed as an array.
                            JsonHelper.parseCommon(jObject);
                            JSONObject jobj = jarray.getJSONObject(0);
                            String msg = jobj.getString("msg");
                            // An accepted comment is inserted at index 0 so it appears first. Its
                            // text is read from EditTxt_Comment at response time, and unknown
                            // fields are left empty with "No" as the flag.
                            if (jobj.getString("state").equals("T")) {
                                String id = jobj.getString("id");
                                String sal = jobj.getString("sal");
                                String name_user = jobj.getString("name_user");
                                CommentItems.add(0, new Comment(id, EditTxt_Comment.getText().toString(), sal, name_user, "", "", "", "No", ""));
                                AdapterComment.notifyDataSetChanged();
                                // The box is cleared only on acceptance, so a rejected comment
                                // stays in place for editing.
                                EditTxt_Comment.setText("");
                            }
                            Toast.makeText(activity_detials_video.this, msg, Toast.LENGTH_LONG).show();
                        } else {
                            String msg = jObject.getString("msg");
                            // The server message is shown through AppUtils.showMessage, anchored
                            // to the RelTrailer view.
                            AppUtils.showMessage(activity_detials_video.this, RelTrailer, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Rel_Loading_Comment.setVisibility(View.GONE);
                    Btn_SendComment.setVisibility(View.VISIBLE);
                    Toast.makeText(activity_detials_video.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Apart from video_id and comment_des, every value is read from AppConfig when
                    // Volley builds the request body.
                    params.put("user_name", AppConfig.userName);
                    params.put("token", AppConfig.token);
                    params.put("body", AppConfig.body);
                    params.put("video_id", videoId);
                    params.put("name_user", AppConfig.nameUser);
                    params.put("comment_des", commentText);
                    params.put("an", AppConfig.appVersion);
                    params.put("langueg", AppConfig.language);
                    params.put("u_s", AppConfig.userType);
                    params.put("s_n", AppConfig.serverName);
                    return params;
                }
            };
            postStringRequest.setShouldCache(false);
            requestQueue.add(postStringRequest);
        } else {
            Rel_Loading_Comment.setVisibility(View.GONE);
            Btn_SendComment.setVisibility(View.VISIBLE);
        }
    }
    //#endregion

    //#region saveLastView
    private void saveLastView() {
        // Appends VideoId to a "**"-separated list, kept in the "LastViews" preferences under
        // "itemsList" with the oldest entry first.
        int MaxCount = AppConfig.maxLastViews;
        SharedPreferences prefs = getSharedPreferences("LastViews", MODE_PRIVATE);
        String items = VideoId;
        if (items == null) {
            items = "";
        }
        // A null or empty VideoId writes nothing, for example when the screen opens without
        // extras.
        if (!items.equals("")) {
            // On the first save the key is absent, so the list becomes VideoId alone.
            if (prefs.contains("itemsList")) {
                items = prefs.getString("itemsList", "") + "**" + items;
                // The separator is regex-escaped because split takes a regular expression and * is
                // a quantifier.
                String[] parts = items.split("\\*\\*");
                // Drop the oldest entry once the list grows past the limit
                if (parts.length > MaxCount) {
                    String[] kept = new String[parts.length - 1];
                    System.arraycopy(parts, 1, kept, 0, parts.length - 1);
                    items = TextUtils.join("**", kept);
                }
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("itemsList", items);
            // apply() writes the preferences in the background without blocking the UI thread.
            editor.apply();
        }
    }
    //#endregion

    //#region loadDetails
    private void loadDetails(Context ctx) {
        // POSTs to baseUrl plus AppUtils.detailsPath with the session fields and VideoId. On
        // success the reply fills the views, sets the fields that the play, favorite and subtitle
        // handlers read, and copies several values into AppConfig. Nothing is sent while
        // AppUtils.isRequestBlocked() is true.
        if (!AppUtils.isRequestBlocked()) {
            try {
                String req_url = activity_main.baseUrl + AppUtils.detailsPath;
                RequestQueue requestQueue = Volley.newRequestQueue(ctx);
                Request<String> postStringRequest = new StringRequest(Request.Method.POST, req_url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The indicator is stopped before parsing, so it stops even if
                                // decoding or parsing fails.
                                SwipeRefresh.setRefreshing(false);
                                String iso;
                                try {
                                    iso = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                } catch (UnsupportedEncodingException e1) {
                                    e1.printStackTrace();
                                    return;
                                }
                                try {
                                    JSONObject jObject = new JSONObject(iso);
                                    // If state_all is anything but "T", only the message is shown,
                                    // and the views and fields keep their earlier values.
                                    if (!jObject.getString("state_all").equals("T")) {
                                        String err_if = jObject.getString("msg");
                                        AppUtils.showMessage(ctx, RelTrailer, err_if);
                                        return;
                                    }
                                    // "detiles" is a string holding a JSON array; only its first
                                    // object is read below.
                                    String detiles = jObject.getString("detiles");
                                    CommentsList = jObject.getString("comments");
                                    // Required keys; their values are not used here
                                    jObject.getString("casts");
                                    jObject.getString("collection");
                                    JsonHelper.parseCommon(jObject);
                                    JSONObject jobj = new JSONArray(detiles).getJSONObject(0);
                                    jobj.getString("id");
                                    final String title = jobj.getString("title");
                                    String year = jobj.getString("year");
                                    String have_hd = jobj.getString("have_hd");
                                    String des = jobj.getString("description");
                                    String thumb = jobj.getString("thumbnail_url");
                                    // MultiSession is passed to the links screen and decides
                                    // whether the subtitle popup shows its learn text.
                                    MultiSession = jobj.getString("IsMultiSession");
                                    String imdb_r = jobj.getString("imdb_rating");
                                    final String trailer_url = jobj.getString("trailer_url");
                                    String play = jobj.getString("ply");
                                    String genre = jobj.getString("genre");
                                    String country = jobj.getString("country");
                                    FavState = jobj.getString("fav");
                                    jobj.getString("related_movie");
                                    String is_movie = jobj.getString("is_movie");
                                    // The subtitle click handler reads AppConfig.stateDownload to
                                    // decide whether an account is needed.
                                    AppConfig.stateDownload = jobj.getString("StateDownload");
                                    AppConfig.statePlay = jobj.getString("StatePlay");
                                    String htt = jobj.getString("htt");
                                    ShareText = jobj.getString("shareText");
                                    String state_serie = jobj.getString("state_serie");
                                    String video_sizer = jobj.getString("video_sizer");
                                    jobj.getString("is_duble");
                                    String search_play = jobj.getString("search_play");

                                    Txt_Title.setText(title);
                                    if (year == null)
                                        year = "";
                                    Txt_Year.setText(year);
                                    Txt_TitleToolbar.setText(title);
                                    SubTitles = jobj.getString("subtitles");

                                    // The subtitle box is shown only for a non-empty JSON array.
                                    // "[]" hides it, and text that is not a JSON array throws and
                                    // ends the update at the catch.
                                    if (!SubTitles.equals("")) {
                                        if (new JSONArray(SubTitles).length() > 0)
                                            LinSubTitles.setVisibility(View.VISIBLE);
                                        else
                                            LinSubTitles.setVisibility(View.GONE);
                                    } else {
                                        LinSubTitles.setVisibility(View.GONE);
                                    }

                                    // URLs of 10 characters or fewer hide the trailer button.
                                    // Otherwise a tap opens activity_video_player with the trailer
                                    // URL, stream type "film", a prefixed title and an empty
                                    // sub_title.
                                    if (trailer_url.length() > 10) {
                                        RelTrailer.setVisibility(View.VISIBLE);
                                        RelTrailer.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent i_play = new Intent(activity_detials_video.this, activity_video_player.class);
                                                i_play.putExtra("url", trailer_url);
                                                i_play.putExtra("stream", "film");
                                                i_play.putExtra("title", ("تیزر : " + title));
                                                i_play.putExtra("sub_title", "");
                                                startActivity(i_play);
                                            }
                                        });
                                    } else {
                                        RelTrailer.setVisibility(View.GONE);
                                    }
                                    AppConfig.htt = htt;
                                    // An empty state_serie leaves LinState as it was.
                                    if (state_serie.length() > 0) {
                                        StateSerietxt.setText(state_serie);
                                        LinState.setVisibility(View.VISIBLE);
                                    }
                                    AppConfig.videoSizer = video_sizer;
                                    AppConfig.searchPlay = search_play;
                                    // With no thumbnail both posters show the placeholder, and
                                    // Poster keeps the value from the intent.
                                    if (thumb.length() == 0) {
                                        Picasso.with(activity_detials_video.this).load(R.drawable.placeholder).into(Img_Poster);
                                        Picasso.with(activity_detials_video.this).load(R.drawable.placeholder).into(Img_Poster2);
                                    } else {
                                        // A RoundedCornersTransformation with radius 0 and margin
                                        // 0 leaves the corners square.
                                        RoundedCornersTransformation corners = new RoundedCornersTransformation(0, 0);
                                        Picasso.with(activity_detials_video.this).load(thumb).transform(corners).placeholder(R.drawable.placeholder).into(Img_Poster);
                                        Picasso.with(activity_detials_video.this).load(thumb).transform(corners).placeholder(R.drawable.placeholder).into(Img_Poster2);
                                        Poster = thumb;
                                    }

                                    AppConfig.ply = play;
                                    AppConfig.haveHd = have_hd;

                                    // An is_movie other than "0" or "1" leaves ActState from the
                                    // intent and sets neither download link, so the play button
                                    // keeps showing its toast.
                                    if (is_movie.equals("0")) {
                                        ActState = "seryal";
                                        DownloadLinkSerie = jobj.getString("download_link");
                                    } else if (is_movie.equals("1")) {
                                        ActState = "movie";
                                        DownloadLinkMovie = jobj.getString("download_link");
                                    }

                                    // Any fav value other than "T", including "F", shows the add
                                    // icon and label.
                                    if (FavState.equals("T")) {
                                        Drawable iconFavRemove = getResources().getDrawable(R.drawable.ic_remove_w);
                                        Icon_Fav.setImageDrawable(iconFavRemove);
                                        Txt_BtnFav.setText(getResources().getString(R.string.Txt357));
                                    } else {
                                        Drawable iconFavAdd = getResources().getDrawable(R.drawable.ic_add_w);
                                        Icon_Fav.setImageDrawable(iconFavAdd);
                                        Txt_BtnFav.setText(getResources().getString(R.string.Txt356));
                                    }

                                    Txt_Genre.setText(genre);
                                    Txt_Country.setText(country);
                                    Txt_Imdb.setText(imdb_r);

                                    if (des == null)
                                        des = "";
                                    // Only the literal "<br>" tag becomes a line break; any other
                                    // markup stays as text.
                                    des = des.replaceAll("<br>", "\n");
                                    Txt_Des.setText(des);

                                    // After a refresh CommentShow is 0 and CommentItems is empty,
                                    // so this shows the first batch of comments.
                                    showMoreComments();

                                    // These buttons are shown only at the end of a fully parsed
                                    // reply.
                                    Btn_Play.setVisibility(View.VISIBLE);
                                    Btn_Fav.setVisibility(View.VISIBLE);
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error the user sees a toast and then the reconnect
                                // popup, anchored on Rel_Loading_Comment, and the indicator is
                                // stopped.
                                Toast.makeText(ctx, ctx.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                                showDisconnectPopup(ctx, Rel_Loading_Comment);
                                SwipeRefresh.setRefreshing(false);
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("user_name", AppConfig.userName);
                        params.put("token", AppConfig.token);
                        params.put("id", VideoId);
                        params.put("body", AppConfig.body);
                        params.put("an", AppConfig.appVersion);
                        params.put("langueg", AppConfig.language);
                        params.put("u_s", AppConfig.userType);
                        params.put("s_n", AppConfig.serverName);
                        // The empty-string concatenation turns AppConfig.isMobile into its text
                        // form for the form field.
                        params.put("is_mobile", "" + AppConfig.isMobile);
                        return params;
                    }
                };
                // The initial timeout is 500000 ms, which is 500 seconds, with Volley's default
                // retry count and backoff multiplier.
                postStringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(postStringRequest);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }
    //#endregion

    //#region showMoreComments
    // Adds up to four more comments from CommentsList on each call
    private void showMoreComments() {
        JSONArray jArray;
        JSONObject jobj;
        int ListCount;
        try {
            // Before any details arrive CommentsList is "", so the JSONArray constructor throws
            // and the catch leaves the list unchanged.
            jArray = new JSONArray(CommentsList);
            ListCount = jArray.length();
            if (ListCount > 0) {
                // For example, with 10 comments and CommentShow 0, CountShow reaches 5 at i = 3,
                // so items 0 to 3 are added and CommentShow becomes 4. The next call adds 4 to 7.
                // The third adds 8 and 9 and ends with the loop. The fourth finds CommentShow
                // equal to 10, hides the link and shows Btn_ShowAllComment.
                if (CommentShow < ListCount) {
                    Txt_MoreComment.setVisibility(View.VISIBLE);
                    int CountShow = 1;
                    for (int i = CommentShow; i < ListCount; i++) {
                        CountShow = CountShow + 1;
                        jobj = jArray.getJSONObject(i);
                        String id = jobj.getString("id");
                        String name = jobj.getString("name");
                        String des = jobj.getString("des");
                        String des_admin = jobj.getString("des_admin");
                        String sal = jobj.getString("sal");
                        String spoyl = jobj.getString("spoyl");
                        // Each comment takes its id, text, sal, name, admin reply and spoiler flag
                        // from the JSON. The other fields are empty and the flag is "No".
                        CommentItems.add(new Comment(id, des, sal, name, "", "", des_admin, "No", spoyl));
                        CommentShow++;
                        if (CountShow == 5) {
                            Txt_MoreComment.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    AdapterComment.notifyDataSetChanged();
                } else {
                    // This branch runs only on a call made after every comment has been added. The
                    // link stays visible after the last batch until one more tap.
                    Txt_MoreComment.setVisibility(View.GONE);
                    Btn_ShowAllComment.setVisibility(View.VISIBLE);
                }
            }
            AdapterComment.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //#endregion

    //#region showDisconnectPopup
    private void showDisconnectPopup(Context ctx, View root) {
        // Shows a full-screen focusable popup over root. The Yes button retries loading and the
        // other button leaves the screen. Any failure while building it is caught and printed.
        try {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_show_disconnect, null);
            PopupWindow popup = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            popup.update();
            Button BtnYes = layout.findViewById(R.id.PopupShowDisConnect_BtnOk);
            Button BtnNo = layout.findViewById(R.id.PopupShowDisConnect_BtnNo);
            BtnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Performs the same reset as swipe-to-refresh, then starts loadDetails again
                    // with the refresh indicator turned on.
                    SwipeRefresh.setRefreshing(true);
                    CommentItems.clear();
                    CommentShow = 0;
                    DownloadItems.clear();
                    PlayItems.clear();
                    RelatedIems.clear();
                    AdapterComment.notifyDataSetChanged();
                    RelatedAdapter.notifyDataSetChanged();
                    DownloadLinkSerie = "";
                    DownloadLinkMovie = "";
                    CurrentState = "";
                    FavState = "";
                    loadDetails(activity_detials_video.this);
                    popup.dismiss();
                }
            });
            BtnNo.setText("بازگشت");
            BtnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the details screen instead of retrying.
                    finish();
                    popup.dismiss();
                }
            });
            popup.showAtLocation(root, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //#endregion

    // region Fun_ShowPopupBuyAccount
    void Fun_ShowPopupBuyAccount() {

        // Shown when downloads need an account and the logged-in user has no active subscription.
        // It is a full-screen focusable popup centered over Btn_Play.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_buy_account, null);
        final PopupWindow popup = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.update();

        final Button BtnOk = layout.findViewById(R.id.PopupBuyAcc_BtnOk);
        final Button BtnNo = layout.findViewById(R.id.PopupBuyAcc_BtnNo);
        final TextView Txt_Msg = layout.findViewById(R.id.PopupBuyAcc_TxtMsg);
        Txt_Msg.setText("حساب کاربری شما اشتراک فعال ندارد. جهت دانلود رسانه ابتدا اشتراک خریداری نمایید");

        BtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account list and finishes this screen, so going back from the account
                // list does not return here.
                Intent i = new Intent(activity_detials_video.this, activity_account_list.class);
                startActivity(i);
                popup.dismiss();
                finish();
            }
        });

        BtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        // Focus starts on the confirm button. The listeners below give the focused button a
        // highlight color and return it to its normal color when focus leaves.
        BtnOk.requestFocus();
        BtnOk.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    BtnOk.setBackgroundColor(getResources().getColor(R.color.BtnPopLoginFocus));
                } else {
                    BtnOk.setBackgroundColor(getResources().getColor(R.color.BtnPopLogin));

                }
            }
        });

        BtnNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    BtnNo.setBackgroundColor(getResources().getColor(R.color.BtnPopLoginFocus));
                } else {
                    BtnNo.setBackgroundColor(getResources().getColor(R.color.BgRadius));

                }
            }
        });

        popup.showAtLocation(Btn_Play, Gravity.CENTER, 0, 0);
    }
    // endregion

    //#region UnlockPopup
    void UnlockPopup(String From) {
        // "play", "fav" and "comment" choose their own messages. "download" and any other value
        // fall to the default message.
        String Content;
        switch (From) {
            case "play":
                Content = "برای پخش فیلم ها باید وارد حساب کاربری شوید";
                break;
            case "fav":
                Content = "برای نشان کردن فیلم ها باید وارد حساب کاربری شوید";
                break;
            case "comment":
                Content = "برای اشتراک گذاری نظر خود باید وارد حساب کاربری شوید";
                break;
            default:
                Content = "برای دانلود فیلم ها باید وارد حساب کاربری شوید";
                break;
        }

        // Only the positive button acts. It passes the values this screen reads from its own
        // extras (videoid, title, poster, what and the current comment draft as commentText) plus
        // "refrens", then finishes this screen.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    String Text_Submit = "";
                    Text_Submit += EditTxt_Comment.getText();
                    Intent i_login = new Intent(activity_detials_video.this, activity_login.class);
                    i_login.putExtra("refrens", "ActDetialsVideo");
                    i_login.putExtra("videoid", VideoId);
                    i_login.putExtra("title", Title);
                    i_login.putExtra("poster", Poster);
                    i_login.putExtra("what", ActState);
                    i_login.putExtra("commentText", Text_Submit);
                    startActivity(i_login);
                    finish();
                }
            }
        };

        // The negative button uses the same listener, which ignores it, so the dialog just closes.
        new AlertDialog.Builder(activity_detials_video.this)
                .setMessage(Content)
                .setPositiveButton("ورود", dialogClickListener)
                .setNegativeButton("نیازی نیست", dialogClickListener)
                .show();
    }
    //#endregion

    //#region onBackPressed
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // FavoritesPage is reset and reloaded only when a favorite tap happened here and
        // activity_main.RefreshFavorites is true.
        if (IsFavChange && activity_main.RefreshFavorites) {
            FavoritesPage.reset();
            FavoritesPage.reload(this);
        }
        finish();
    }
    //#endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detials_video);

        SwipeRefresh = findViewById(R.id.Swipe_ActDetils);
        // The indicator spins during the first load. loadDetails stops it on success or network
        // error.
        SwipeRefresh.setRefreshing(true);

        // These strings start empty so that later equals and length checks work before any details
        // arrive.
        MultiSession = "";
        ShareText = "";
        SubTitles = "";
        DownloadLinkSerie = "";
        DownloadLinkMovie = "";
        CurrentState = "";
        CommentsList = "";
        CommentShow = 0;

        // The lists are created before the adapters that wrap them. Later code clears and fills
        // these same instances and then calls notifyDataSetChanged.
        CommentItems = new ArrayList<>();
        RelatedIems = new ArrayList<>();
        CollectionItems = new ArrayList<>();
        PlayItems = new ArrayList<>();
        DownloadItems = new ArrayList<>();
        Data_CastItem = new ArrayList<>();
        FavState = "";
        IsFavChange = false;

        ImageView Img_Eye = findViewById(R.id.ImgEye_ActDetialsVideo);
        ImageView Img_Time = findViewById(R.id.ImgTime_ActDetialsVideo);
        ImageView Img_Genre = findViewById(R.id.ImgGenre_ActDetialsVideo);
        ImageView Img_Earth = findViewById(R.id.ImgEarth_ActDetialsVideo);
        Img_Poster = findViewById(R.id.ImgPoster_ActDetialsVideo);
        Img_Poster2 = findViewById(R.id.ImgPoster2_ActDetialsVideo);
        Txt_MoreComment = findViewById(R.id.TxtMoreComment);
        Btn_ShowAllComment = findViewById(R.id.BtnShowAllComment_ActDetilsVideo);

        Txt_Title = findViewById(R.id.TxtTitle_ActDetialsVideo);
        Txt_Year = findViewById(R.id.TxtYear_ActDetialsVideo);
        Txt_View = findViewById(R.id.TxtView_ActDetialsVideo);
        Txt_Time = findViewById(R.id.TxtTime_ActDetialsVideo);
        Txt_Genre = findViewById(R.id.TxtJenre_ActDetialsVideo);
        Txt_Country = findViewById(R.id.TxtCountry_ActDetialsVideo);
        Txt_Imdb = findViewById(R.id.TxtImdb_ActDetialsVideo);
        Txt_TitleToolbar = findViewById(R.id.TxtTitleToolbar_ActDetialsVideo);
        Txt_Des = findViewById(R.id.TxtDes_ActDetialsVideo);
        RecyclerRelated = findViewById(R.id.RecyclerRelated_ActDetialsVideo);
        RecyclerCollection = findViewById(R.id.RecyclerCollection_ADV);
        Btn_Play = findViewById(R.id.BtnPlay_ActDetialsVideo);
        Btn_Fav = findViewById(R.id.BtnAddFave_ADV);
        Btn_SendComment = findViewById(R.id.BtnSendComment_ActDetilsVideo);
        EditTxt_Comment = findViewById(R.id.EditTxtComment_ActDetilsVideo);
        Rel_Loading_Comment = findViewById(R.id.RelLoadingCommect_ActDetilsVideo);
        RelTrailer = findViewById(R.id.RelPlayTrailer_ActDetiles);
        RelCommentList = findViewById(R.id.RelComment_ADV);
        RelLearnPlaySubtitle = findViewById(R.id.RelLearnPlaySubtitle_ActDetiles);
        LinState = findViewById(R.id.LinStateSerie_ActDetialsVideo);
        LinSubTitles = findViewById(R.id.RelLinSubtitleBox_ActDetiles);
        LinCollection = findViewById(R.id.LinCollection_ADV);
        StateSerietxt = findViewById(R.id.TxtStateSerie_ActDetialsVideo);
        Icon_Fav = findViewById(R.id.IconBtnFave_ADV);
        Txt_BtnFav = findViewById(R.id.TxtBtnFave_ADV);
        RelativeLayout Btn_Back = findViewById(R.id.RelBack_ActDetialsVideo);
        RelativeLayout RelDownloadSubtitle = findViewById(R.id.RelDownloadSubTitle_ActDetiles);

        RecyclerCast = findViewById(R.id.RecyclerCast_ADV);
        RelCasts = findViewById(R.id.RelCastsList_ADV);

        Session = new SessionHelper();

        // Without extras, only the back, favorite and send-comment handlers below are wired, and
        // saveLastView writes nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            VideoId = extras.getString("videoid");
            ActState = extras.getString("what");
            if (VideoId == null) {
                VideoId = "";
            }
            // An empty VideoId skips the adapters, the first load and the refresh listener, so
            // AdapterComment and RelatedAdapter stay unset.
            if (!VideoId.equals("")) {

                RecyclerComments = findViewById(R.id.RecyclerComments_ActDetialsVideo);
                RecyclerComments.setNestedScrollingEnabled(false);

                RecyclerComments.setLayoutManager(new LinearLayoutManager(this));
                AdapterComment = new CommentAdapter(CommentItems, this, RecyclerComments);
                RecyclerComments.setAdapter(AdapterComment);

                // These horizontal lists use reverseLayout true, so items are laid out from the
                // end edge.
                RecyclerCast.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
                AdapterCast = new CastAdapter(Data_CastItem, this, RecyclerCast);
                RecyclerCast.setAdapter(AdapterCast);

                RecyclerRelated.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
                RelatedAdapter = new VideoAdapter(RelatedIems, this);
                RecyclerRelated.setAdapter(RelatedAdapter);

                RecyclerCollection.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
                CollectionAdapter = new VideoAdapter(CollectionItems, this);
                RecyclerCollection.setAdapter(CollectionAdapter);

                // The first details load starts only after the adapters exist, because its reply
                // calls showMoreComments, which notifies AdapterComment.
                loadDetails(this);

                // Pull-to-refresh clears the shown lists, the comment counter, both download links
                // and FavState, then loads again. This is the same reset as the Yes button of the
                // reconnect popup.
                SwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        CommentItems.clear();
                        DownloadItems.clear();
                        PlayItems.clear();
                        RelatedIems.clear();
                        CommentShow = 0;
                        AdapterComment.notifyDataSetChanged();
                        RelatedAdapter.notifyDataSetChanged();
                        DownloadLinkSerie = "";
                        DownloadLinkMovie = "";
                        CurrentState = "";
                        FavState = "";
                        loadDetails(activity_detials_video.this);
                    }
                });
            }
            // Title and poster from the intent are shown at once. loadDetails replaces them when
            // its reply arrives.
            Title = extras.getString("title");
            Poster = extras.getString("poster");
            CommentText = "";
            if (extras.getString("commentText") != null) {
                CommentText = extras.getString("commentText");
            }

            Txt_Title.setText(Title);
            Txt_TitleToolbar.setText(Title);

            if (Poster.length() == 0) {
                Picasso.with(this).load(R.drawable.placeholder).into(Img_Poster);
                Picasso.with(this).load(R.drawable.placeholder).into(Img_Poster2);
            } else {
                RoundedCornersTransformation corners = new RoundedCornersTransformation(0, 0);
                Picasso.with(this).load(Poster).transform(corners).placeholder(R.drawable.placeholder).into(Img_Poster);
                Picasso.with(this).load(Poster).transform(corners).placeholder(R.drawable.placeholder).into(Img_Poster2);
            }

            // Restores a comment draft passed back under "commentText", which is the key
            // UnlockPopup uses when it sends the draft to the login screen.
            if (CommentText.length() > 0) {
                EditTxt_Comment.setText(CommentText);
            }

            Btn_Play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String IS_Movie;
                    String DownloadLink;
                    // "seryal" picks the series link and is_movie "0". Any other ActState picks
                    // the movie link and "1".
                    if (ActState.equals("seryal")) {
                        DownloadLink = DownloadLinkSerie;
                        IS_Movie = "0";
                    } else {
                        DownloadLink = DownloadLinkMovie;
                        IS_Movie = "1";
                    }

                    if (!DownloadLink.equals("")) {
                        // The link is passed to the next screen through AppConfig.linksJson,
                        // not through the intent extras.
                        AppConfig.linksJson = DownloadLink;
                        Intent i_play = new Intent(activity_detials_video.this, activity_show_links.class);
                        i_play.putExtra("videoid", VideoId);
                        i_play.putExtra("title", Title);
                        i_play.putExtra("is_movie", IS_Movie);
                        i_play.putExtra("poster", Poster);
                        i_play.putExtra("IsMultiSession", MultiSession);
                        startActivity(i_play);
                    } else {
                        Toast.makeText(activity_detials_video.this, "در حال دریافت ... چند لحظه دیگر امتحان نمایید", Toast.LENGTH_LONG).show();
                    }
                }
            });

            AppUtils.applyBackground(this, Btn_Play, getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
            AppUtils.applyBackground(this, Btn_Fav, getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
            AppUtils.applyBackground(this, RelTrailer, getResources().getDrawable(R.drawable.radius_trailer));

            // Passes Btn_Back and 0 to the shared back-button setup in AppUtils.
            AppUtils.setupBackButton(this, Btn_Back, 0);

            RelDownloadSubtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any download state other than "F" requires an active account
                    boolean IsRestrict = !AppConfig.stateDownload.equals("F");

                    // For example, if stateDownload is "T" and loginStatus is "T" but
                    // subscriptionStatus is not, the buy popup opens and IsRestrict stays true. If
                    // loginStatus is not "T", the login prompt opens instead. Only a subscribed
                    // user or a stateDownload of "F" reaches the popup below.
                    if (IsRestrict) {
                        if (AppConfig.loginStatus.equals("T")) {
                            if (AppConfig.subscriptionStatus.equals("T"))
                                IsRestrict = false;
                            else
                                Fun_ShowPopupBuyAccount();
                        } else {
                            UnlockPopup("download");
                        }
                    }

                    if (!IsRestrict) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.popup_show_playlist, null);
                        final PopupWindow popup = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        popup.setFocusable(true);
                        popup.update();
                        RelativeLayout RelBtnShowDl = layout.findViewById(R.id.PopupPlayLis_RelBtnShowDl);
                        RelativeLayout LinBtnOk = layout.findViewById(R.id.PopupPlayList_LinBtnOk);
                        RecyclerView Recycler = layout.findViewById(R.id.PopupPlayList_Recycler);
                        ImageView Icclose = layout.findViewById(R.id.PopupPlayLis_IcClose);
                        TextView Txt_PopupTitle = layout.findViewById(R.id.PopupPlayList_TxtTitle);
                        TextView Txt_Learn = layout.findViewById(R.id.PopupPlayList_TxtLearn);
                        Switch ShowDl = layout.findViewById(R.id.PopupPlayLis_SwitchDl);

                        RelativeLayout RelLoadingAct = layout.findViewById(R.id.RelSelectFilter_ActFilter);
                        TextView TxtSelectWeek = layout.findViewById(R.id.TxtSelectWeek_ActFilters);
                        LinearLayout LinWeekList = layout.findViewById(R.id.LinWeekListTab3_ActFilters);

                        // A null MultiSession is treated as "F", which hides the learn text.
                        if (MultiSession == null)
                            MultiSession = "F";
                        if (MultiSession.equals("F"))
                            Txt_Learn.setVisibility(View.GONE);
                        Recycler.setLayoutManager(new LinearLayoutManager(activity_detials_video.this));
                        // A new adapter is made on each open and the shared list is cleared first,
                        // so opening the popup twice does not duplicate rows.
                        DownloadAdapter = new LinkListAdapter(DownloadItems, activity_detials_video.this);
                        Recycler.setAdapter(DownloadAdapter);
                        DownloadItems.clear();
                        DownloadAdapter.notifyDataSetChanged();
                        Recycler.removeAllViewsInLayout();

                        if (SubTitles == null)
                            SubTitles = "";
                        // When subtitles exist, the loading view and the learn text are hidden and
                        // each entry becomes a row.
                        if (!SubTitles.equals("")) {
                            RelLoadingAct.setVisibility(View.GONE);
                            Txt_Learn.setVisibility(View.GONE);
                            try {
                                final JSONArray jArray = new JSONArray(SubTitles);
                                final int ListCount = jArray.length();
                                for (int i = 0; i < ListCount; i++) {
                                    try {
                                        JSONObject jobj = jArray.getJSONObject(i);
                                        String title = jobj.getString("title");
                                        String link = jobj.getString("link");

                                        // Each subtitle becomes a "download" LinkItem carrying its
                                        // title and link, with the screen's Title and Poster.
                                        DownloadItems.add(new LinkItem("", title, link, "", "", "download", Title, "", Poster, "", false, "", "", "", "", "", "", "", "", ""));
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                    }
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }

                        LinBtnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                            }
                        });

                        // The popup is shown even when no rows were added.
                        popup.showAtLocation(Btn_Play, Gravity.CENTER, 0, 0);
                    }
                }
            });

            // Each tap adds the next batch from CommentsList through showMoreComments.
            Txt_MoreComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreComments();
                }
            });

            Txt_MoreComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Txt_MoreComment.setBackgroundColor(getResources().getColor(R.color.borderComment));
                    } else {
                        Txt_MoreComment.setBackgroundColor(getResources().getColor(R.color.BgAct));
                    }
                }
            });

            // Tapping the comment area opens the full comment screen with the same extras as
            // Btn_ShowAllComment.
            RelCommentList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i_play = new Intent(activity_detials_video.this, activity_my_comments.class);
                    i_play.putExtra("title", Title);
                    i_play.putExtra("action", "select_comment");
                    i_play.putExtra("videoid", VideoId);
                    startActivity(i_play);
                }
            });

            Btn_ShowAllComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i_play = new Intent(activity_detials_video.this, activity_my_comments.class);

                    i_play.putExtra("title", Title);
                    i_play.putExtra("action", "select_comment");
                    i_play.putExtra("videoid", VideoId);
                    startActivity(i_play);
                }
            });

            Btn_ShowAllComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Btn_ShowAllComment.setBackgroundColor(getResources().getColor(R.color.black));
                    } else {
                        Btn_ShowAllComment.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    }
                }
            });
        }
        // Routing through onBackPressed makes the favorites-reload check run for the toolbar back
        // button too.
        Btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Btn_Fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty AppConfig.userName means the user is not logged in, so the login prompt
                // opens instead of a request.
                if (!AppConfig.userName.equals("")) {
                    IsFavChange = true;
                    Btn_Fav.setVisibility(View.GONE);
                    String req_url;
                    // "F" selects the "new" endpoint. Any other value, including "T", selects
                    // "del".
                    if (FavState.equals("F"))
                        req_url = activity_main.FavoriteApiUrl + "new";
                    else
                        req_url = activity_main.FavoriteApiUrl + "del";
                    toggleFavorite(req_url, AppConfig.userName, VideoId, AppConfig.token);
                } else {
                    UnlockPopup("fav");
                }
            }
        });

        Btn_SendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Text_Submit = "";
                Text_Submit += EditTxt_Comment.getText();
                // At least two characters are needed; for example "a" gets the hint toast and "ab"
                // is sent.
                if (Text_Submit.length() > 1) {
                    // An empty AppConfig.nameUser leads to the login prompt. UnlockPopup then
                    // carries the typed text to the login screen.
                    if (!AppConfig.nameUser.equals("")) {
                        String req_url = activity_main.baseUrl + "send_comment";
                        Rel_Loading_Comment.setVisibility(View.VISIBLE);
                        Btn_SendComment.setVisibility(View.GONE);
                        sendComment(req_url, VideoId, Text_Submit);
                    } else {
                        UnlockPopup("comment");
                    }
                } else {
                    Toast.makeText(activity_detials_video.this, getResources().getString(R.string.Comment), Toast.LENGTH_LONG).show();
                }
            }
        });
        Btn_SendComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Btn_SendComment.setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    Btn_SendComment.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });
        // Records the visit on every creation, after the extras have set VideoId.
        saveLastView();
    }

}
