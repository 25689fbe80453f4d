/*
 * Fetches a Firebase instance token, then posts it to the server twice: once for the video list of
 * the current `video_category` and once for the icon list that fills the horizontal category
 * strip. Each request runs in an AsyncTask whose onPostExecute parses the JSON "data.posts" array
 * on the main thread and attaches a fresh adapter to its RecyclerView. Selections travel through
 * static fields of GALTENIX_Constant_values. The token is cached there for later reloads, an icon
 * tap rewrites `video_category` before reloading, and a video tap stores the path and position
 * there before starting the player. Everything except the banner is set up only if a network was
 * active in onCreate.
 */
package galtenix.marathivideo.status.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import galtenix.marathivideo.status.Adapters.GALTENIX_IconAdapter;
import galtenix.marathivideo.status.Adapters.GALTENIX_VideoAdapter;
import galtenix.marathivideo.status.Interfaces.GALTENIX_Download_interface;
import galtenix.marathivideo.status.Interfaces.GALTENIX_IconInterface;
import galtenix.marathivideo.status.Model.GALTENIX_VideoModelClass;
import galtenix.marathivideo.status.R;
import galtenix.marathivideo.status.utils.GALTENIX_Constant_values;
import galtenix.marathivideo.status.utils.GALTENIX_NetworkState;
import galtenix.marathivideo.status.utils.GALTENIX_UI;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen listing the videos for the current `video_category`, which is posted to the server as
 * "package". Tapping a thumbnail opens the player; the horizontal icon strip switches
 * `video_category` and reloads the list.
 */
public class GALTENIX_VideoPreviewActivity extends AppCompatActivity implements GALTENIX_IconInterface,GALTENIX_Download_interface {

    Context mContext = this;
    boolean check_network;
    /**
     * Also handed to each new GALTENIX_VideoAdapter, which keeps it in a static field, so clearing
     * or filling this list changes what that adapter shows.
     */
    ArrayList<GALTENIX_VideoModelClass> videoModelClasses = new ArrayList<>();
    /**
     * Parallel lists filled by IconAsync: index i of press_icon_array is the pressed image for
     * index i of icon_array. setSelection reads category names from icon_array.
     */
    ArrayList<String> icon_array = new ArrayList<>();
    ArrayList<String> press_icon_array = new ArrayList<>();
    RecyclerView video_recycler, icon_recycler;
    GALTENIX_VideoAdapter adapter;
    GALTENIX_IconAdapter iconAdapter;
    LinearLayout top_bar, mainlay;
    ImageView back;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.galtenix_activity_video_preview);

        // loadBanner looks up its own view, so the banner is set up even when init is skipped for
        // lack of a network.
        loadBanner();

        FirebaseApp.initializeApp(this);
        check_network = isNetworkConnected();
        // Without a network, init and Resize never run, the view fields stay null and no list
        // loads. onResume only repeats the toast and does not retry.
        if (check_network) {
            init();
            // Must follow init, because it sizes views that init looks up.
            Resize();
        } else {
           Toast.makeText(mContext,"Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void Resize() {
        GALTENIX_UI.setLinearSameHeightWidth(mContext,back,90,90);
        GALTENIX_UI.setLinearHeightWidth(mContext,top_bar,1080,150);
        int width  = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // The design size 1050 x 1570 is scaled by screen size over GALTENIX_UI.SCALE_WIDTH and
        // SCALE_HEIGHT. Multiplying before dividing keeps integer division from truncating the
        // ratio to zero. A screen exactly SCALE_WIDTH pixels wide gets a width of 1050.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((width * 1050)/GALTENIX_UI.SCALE_WIDTH,(height * 1570)/GALTENIX_UI.SCALE_HEIGHT);
        layoutParams.gravity = Gravity.CENTER;
        mainlay.setLayoutParams(layoutParams);
    }

    private void init() {
        top_bar    = findViewById(R.id.top_bar);
        mainlay    = findViewById(R.id.mainlay);
        back       = findViewById(R.id.back);
        video_recycler = findViewById(R.id.video_recycler);
        icon_recycler  = findViewById(R.id.thumb_recycler);
        video_recycler.setLayoutManager(new LinearLayoutManager(mContext));
        icon_recycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Loading starts only after the recyclers have layout managers, since both async results
        // attach adapters to them.
        loadData();
    }

    private void loadData() {
        // A second check, separate from the one in onCreate, so the connection is tested again
        // just before the token request.
        if (GALTENIX_NetworkState.isOnline(mContext)) {
            FirebaseApp.initializeApp(mContext);
            // The token arrives asynchronously. It is cached in `GALTENIX_Constant_values.token`
            // so icon clicks can reuse it without fetching again.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            GALTENIX_Constant_values.token = instanceIdResult.getToken();
                            // Both tasks get the same token. With AsyncTask.execute they share the
                            // default serial executor, so the video request is made before the
                            // icon request.
                            new OkHttpAsync(instanceIdResult.getToken()).execute();
                            new IconAsync(instanceIdResult.getToken()).execute();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // On failure neither task starts, so both lists stay empty and no progress
                    // dialog is shown.
                    showFailed();
                    Log.e("AAA", "Problem in FirebaseInstanceID : OnFailure");
                }
            });
        } else {
            Log.e("AAA", "Problem in FirebaseInstanceID : Internet");
            showNoConnection();
        }
    }

    @Override
    public void OnIconClick(int i) {
        setSelection(i);
    }

    private void setSelection(int i) {
        // Any exception, such as an index outside icon_array or a tap before iconAdapter exists,
        // is caught and ignored.
        try {
            String url = icon_array.get(i);
            String[] segments = url.split("/");
            // The category is the last path segment without ".png": "icons/songs.png" gives
            // "songs". That value is then posted as "package" by getVideoList.
            GALTENIX_Constant_values.video_category = segments[segments.length - 1].replace(".png", "");
            // The cached token is set in the success listener before IconAsync starts, so it is
            // already filled whenever an icon can be tapped.
            new OkHttpAsync(GALTENIX_Constant_values.token).execute();
            // Stores the index in the adapter's static `selected` and redraws every icon, so only
            // the tapped one shows its pressed image.
            iconAdapter.setSelected(i);
            icon_recycler.scrollToPosition(i);
            icon_recycler.smoothScrollToPosition(i);
            icon_recycler.setScrollY(i);
        } catch (Exception e) {}
    }

    @Override
    public void onDownload(int i) {

        // The choice is handed over through shared static fields instead of intent extras.
        // `position` indexes the same list the video adapter holds statically.
        GALTENIX_Constant_values.video_path   = videoModelClasses.get(i).getName();
        // Indexes the list that GALTENIX_VideoAdapter holds statically, which is this same
        // `videoModelClasses`.
        GALTENIX_Constant_values.position     = i;
        Intent intent = new Intent(mContext, GALTENIX_PlayVideoActivity.class);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private class OkHttpAsync extends AsyncTask<Object, Void, String> {
        /**
         * Created per task in onPreExecute, so concurrent reloads each show and dismiss their own
         * dialog.
         */
        ProgressDialog pd_okhttp;
        String token;

        public OkHttpAsync(String token) {
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd_okhttp = new ProgressDialog(mContext);
            pd_okhttp.setMessage("Please Wait...");
            // Not cancelable, so the modal dialog stays in front of the screen until onPostExecute
            // dismisses it.
            pd_okhttp.setCancelable(false);
            pd_okhttp.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            // Runs on a worker thread because getVideoList makes a blocking network call.
            return getVideoList(token);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Null means the request failed. The list and adapter are then left unchanged, but the
            // dialog is still dismissed below.
            if (result != null) {
                // The list is cleared before parsing, so a parse error leaves it empty.
                videoModelClasses.clear();
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject data = obj.getJSONObject("data");

                    if (data != null) {
                        // Expects {"data":{"posts":[{"file_name":…,"filesize":…}]}}. Any missing
                        // key throws a JSONException, which the catch below handles.
                        JSONArray array = data.getJSONArray("posts");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String fileName   = object.getString("file_name");
                            String fileSize   = object.getString("filesize");
                            // Starts as the video path and is rewritten below. With
                            // `video_category` "abc", "x/abc/clip.mp4" becomes
                            // "x/abc/thumbs/clip.webp". `replace()` changes every occurrence of
                            // `video_category` in the path.
                            String thumb_url  = object.getString("file_name");

                            // Thumbnails live in a "thumbs" subfolder as .webp images
                            thumb_url = thumb_url.replace(GALTENIX_Constant_values.video_category,GALTENIX_Constant_values.video_category+"/thumbs").replace(".mp4",".webp");

                            GALTENIX_VideoModelClass modelClass = new GALTENIX_VideoModelClass();
                            modelClass.setName(fileName);
                            modelClass.setSize(fileSize);
                            modelClass.setThumb_url(thumb_url);
                            videoModelClasses.add(modelClass);

                            Log.e("AAA", "fileName: " + fileName);
                            Log.e("AAA", "fileSize: " + fileSize);
                            Log.e("AAA", "thumbList: " + thumb_url);
                        }
                        // A new adapter is built on every successful load. Its constructor
                        // re-points the adapter's static list to this same `videoModelClasses`.
                        adapter = new GALTENIX_VideoAdapter(mContext,videoModelClasses,GALTENIX_VideoPreviewActivity.this);
                        video_recycler.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    // The attached adapter holds this same list, so it is told that it changed.
                    if (adapter != null) adapter.notifyDataSetChanged();
                    Log.e("AAA", "onPostExecute " + e);
                }
            }
            // Reached on every path, including a null result and a parse error, so the dialog
            // never stays open.
            pd_okhttp.dismiss();
        }
    }

    /**
     * Fills the category strip from the icon list, in the same shape as the video list. A null
     * result or a parse error leaves the strip as it was.
     */
    private class IconAsync extends AsyncTask<Object, Void, String> {
        String token;

        public IconAsync(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(Object... params) {
            return getIconList(token);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // Any missing key throws, and the catch below then leaves the strip empty.
                    JSONArray array = new JSONObject(result).getJSONObject("data").getJSONArray("posts");
                    for (int i = 0; i < array.length(); i++) {
                        String fileName = array.getJSONObject(i).getString("file_name");
                        // Entries are appended, so these lists grow with each load. loadData runs
                        // only from init, once per onCreate.
                        icon_array.add(fileName);
                        // Pressed icons live in a "press" subfolder under the same name
                        press_icon_array.add(fileName.replace(GALTENIX_Constant_values.icon_category, GALTENIX_Constant_values.icon_category + "/press"));
                    }
                    // Built only after both lists are complete, so every index in the icon list
                    // also has a pressed image.
                    iconAdapter = new GALTENIX_IconAdapter(mContext, icon_array, press_icon_array, GALTENIX_VideoPreviewActivity.this);
                    icon_recycler.setAdapter(iconAdapter);
                } catch (Exception e) {
                    Log.e("AAA", "IconAsync " + e);
                }
            }
        }
    }

    /**
     * Blocking call, so it may only run off the main thread, here from OkHttpAsync.doInBackground.
     * Returns the raw response body, or null for a non-2xx status or an I/O error.
     */
    String getVideoList(String token) {
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                .add("package", GALTENIX_Constant_values.video_category)
                .add("token", token)
                .add("password", GALTENIX_Constant_values.password)
                .build();

        Request request = new Request.Builder()
                .url(GALTENIX_Constant_values.server_url)
                .post(formBody)
                .build();

        try {
            // Synchronous execute, so this blocks the worker thread until the response headers
            // arrive.
            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                // string() reads the whole body into memory and closes the response.
                return response.body().string();
            } else {
                response.close();
                // Thrown into this method's own catch, so the caller sees null instead of an
                // exception.
                throw new IOException("Unexpected code " + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request as `getVideoList`, but "package" carries `icon_category` instead of
     * `video_category`.
     */
    String getIconList(String token) {
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                .add("package", GALTENIX_Constant_values.icon_category)
                .add("token", token)
                .add("password", GALTENIX_Constant_values.password)
                .build();

        Request request = new Request.Builder()
                .url(GALTENIX_Constant_values.server_url)
                .post(formBody)
                .build();

        // Same error handling as getVideoList: a non-2xx status or an I/O error yields null.
        try {
            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                return response.body().string();
            } else {
                response.close();
                throw new IOException("Unexpected code " + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever any active network exists, whether or not it actually reaches the server.
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only warns. Nothing is reloaded here, even if onCreate skipped init.
        if (!isNetworkConnected()) {
            Toast.makeText(mContext,"Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void showFailed() {
        Toast.makeText(mContext,"No connection (connection failed)", Toast.LENGTH_SHORT).show();
    }

    public void showNoConnection() {
        Toast.makeText(mContext,"No connection", Toast.LENGTH_SHORT).show();
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        // Ads are requested only when GALTENIX_MainActivity.isfromplay is set. Otherwise the
        // AdView stays empty.
        if (GALTENIX_MainActivity.isfromplay) {
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }
}
