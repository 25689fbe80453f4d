/*
 * Plays one video from a shared list in a VideoView, with a seek bar counted in seconds, elapsed
 * and total time labels, previous and next buttons that wrap around the list, a full-screen
 * button, and a share action that downloads the current item to external storage and then offers
 * it through a chooser. The starting list, index and path come from static fields:
 * GALTENIX_VideoAdapter.modelClasses, GALTENIX_Constant_values.position and
 * GALTENIX_Constant_values.video_path. The next button, prevAsync and the share action write their
 * chosen path back to GALTENIX_Constant_values.video_path, which setEndTime and VideoDownloader
 * then read. Each time the player is prepared, SeekUpdation starts a loop that reposts itself
 * through the handler every second until onDestroy removes it. Banner and interstitial ads load
 * only when GALTENIX_MainActivity.isfromplay is true.
 */
package galtenix.marathivideo.status.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import galtenix.marathivideo.status.Adapters.GALTENIX_VideoAdapter;
import galtenix.marathivideo.status.Model.GALTENIX_VideoModelClass;
import galtenix.marathivideo.status.R;
import galtenix.marathivideo.status.utils.GALTENIX_Constant_values;
import galtenix.marathivideo.status.utils.GALTENIX_UI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GALTENIX_PlayVideoActivity extends AppCompatActivity {

    ImageView share, back, full, next, previous, play_pause;
    VideoView videoView;
    Context mContext;
    /**
     * Replaced in onCreate by a reference to the adapter's list, so both names point at the same
     * list object.
     */
    public static ArrayList<GALTENIX_VideoModelClass> videoModelClasses = new ArrayList<>();
    String viduri;
    /**
     * Index into videoModelClasses of the item now playing; the next, previous and share listeners
     * read and update it.
     */
    int pos;
    SeekBar video_seek;
    ProgressDialog mProgressBar;
    /**
     * Buffering dialog, shown as soon as init runs and hidden again by the prepare, buffering-end,
     * completion and error callbacks.
     */
    ProgressDialog pDialog;
    /**
     * Created in onCreate and used to drive the once-per-second SeekUpdation loop through run.
     */
    Handler handler;
    Uri uri;
    /**
     * Created by DownloadAsync.onPreExecute and dismissed by VideoDownloader.onPostExecute, so it
     * is null until a share has started.
     */
    ProgressDialog pd;
    LinearLayout video_view_frame, top_bar;
    ProgressBar progress_bar;
    TextView start_time, end_time;
    /**
     * Calls SeekUpdation, which posts this same Runnable again, so the two together form the
     * progress loop.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            SeekUpdation();
        }
    };
    AdView adView;
    InterstitialAd interstitialAd;

    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {

            if (video_seek != null) {
                video_seek.setProgress(videoView.getCurrentPosition());
            }
            if (videoView.isPlaying()) {
                handler.postDelayed(onEverySecond, 0);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.galtenix_activity_play_video);
        // loadBanner finds adView in the inflated layout, so it has to follow setContentView.
        loadBanner();
        loadInterstitial();
        // mContext is set before init, which builds the progress dialogs with it.
        mContext = GALTENIX_PlayVideoActivity.this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }

        // init looks up every view and wires the listeners, and Resize sizes those same views, so
        // init has to run first.
        init();
        Resize();

        // The listeners that read the list and the index fire only later on the UI thread, so
        // taking them here, after init, is early enough.
        videoModelClasses = GALTENIX_VideoAdapter.modelClasses;
        pos = GALTENIX_Constant_values.position;

        // onPrepared calls SeekUpdation, which posts to this handler. Preparation is reported
        // later through the main looper, after onCreate returns, so the handler exists by then.
        handler = new Handler();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales the fixed design sizes to this screen through GALTENIX_UI; the full-screen button is
     * sized and placed by hand below.
     */
    private void Resize() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        GALTENIX_UI.setLinearSameHeightWidth(mContext, share, 90, 90);
        GALTENIX_UI.setLinearSameHeightWidth(mContext, back, 90, 90);
        GALTENIX_UI.setLinearHeightWidth(mContext, video_view_frame, 1000, 1000);
        GALTENIX_UI.setLinearHeightWidth(mContext, top_bar, 1080, 150);
        GALTENIX_UI.setLinearSameHeightWidth(mContext, play_pause, 141, 141);
        GALTENIX_UI.setLinearSameHeightWidth(mContext, previous, 141, 141);
        GALTENIX_UI.setLinearSameHeightWidth(mContext, next, 141, 141);


        // The side is 80 design units scaled by screenWidth / SCALE_WIDTH. On a screen exactly
        // SCALE_WIDTH pixels wide it is 80 px, and on one half as wide it is 40 px. Multiplying
        // before dividing keeps the integer division from cutting the value to zero.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth * 80 / GALTENIX_UI.SCALE_WIDTH, screenWidth * 80 / GALTENIX_UI.SCALE_WIDTH);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // These margins are raw pixels and are not scaled like the size.
        layoutParams.setMargins(0, 0, 60, 60);
        full.setLayoutParams(layoutParams);
    }

    /**
     * Finds every view, shows the buffering dialog, points the VideoView at
     * GALTENIX_Constant_values.video_path, and installs all player and button listeners.
     */
    private void init() {
        progress_bar = findViewById(R.id.progress_bar);
        full = findViewById(R.id.full);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        end_time = findViewById(R.id.end_time);
        start_time = findViewById(R.id.start_time);
        back = findViewById(R.id.back);
        top_bar = findViewById(R.id.top_bar);
        video_view_frame = findViewById(R.id.video_view_frame);
        videoView = findViewById(R.id.videoView);
        share = findViewById(R.id.share);
        video_seek = findViewById(R.id.video_seek);
        play_pause = findViewById(R.id.play_pause);

        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Buffering...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        // The dialog can't be cancelled, so it stays up until a player callback dismisses it.
        pDialog.show();

        // Starts from the shared path set by the caller, not from videoModelClasses.get(pos); the
        // two agree only if the caller set both.
        videoView.setVideoURI(Uri.parse(GALTENIX_Constant_values.video_path));
        videoView.requestFocus();
        // Shows the pause icon at once because onPrepared starts playback by itself.
        play_pause.setImageResource(R.drawable.pause_progress);


        video_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses while the thumb is dragged, so playback does not move the bar under the
                // user's finger.
                if (videoView != null)
                    videoView.pause();

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoView != null)
                    videoView.start();
                // the seek bar counts in seconds
                int progress = seekBar.getProgress();
                videoView.seekTo(progress * 1000);
                // Playback restarts when the drag ends, so the icon goes back to pause.
                play_pause.setImageResource(R.drawable.pause_progress);
            }
        });
        mProgressBar = new ProgressDialog(mContext);
        mProgressBar.setMessage("Buffering");
        mProgressBar.setCancelable(false);

        // Runs after the first load and again after every setVideoPath from next or previous, so
        // each new item restarts playback, resets the bar's range and refreshes the end-time
        // label.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mp.start();
                // The range is set in whole seconds to match SeekUpdation, which divides the
                // position by 1000. For example, a duration of 95,400 ms gives a max of 95.
                video_seek.setMax(videoView.getDuration() / 1000);
                progress_bar.setVisibility(View.VISIBLE);
                // setEndTime reads GALTENIX_Constant_values.video_path on a background thread and
                // then sets end_time on the UI thread.
                new setEndTime().execute();

                SeekUpdation();
                // Shows the buffering dialog again whenever playback stalls to buffer, and hides
                // it when buffering ends.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    public boolean onInfo(MediaPlayer mp, int what,
                                          int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
                            pDialog.show();
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                            pDialog.dismiss();
                        // Returning false reports the info event as not handled.
                        return false;
                    }
                });
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Maps the buffered percentage onto the bar's range in seconds. For
                        // example, with a max of 95 and 40 percent buffered, the secondary
                        // progress is 95 * 40 / 100 = 38.
                        video_seek.setSecondaryProgress(video_seek.getMax() * percent / 100);
                    }
                });
                progress_bar.setVisibility(View.GONE);
                pDialog.dismiss();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Dismisses the dialog only if it is still up, for the case where the clip ends
                // during a stall.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                stopPlay();
                // Rewinds to the start, so the next play press plays the clip again from the
                // beginning.
                videoView.seekTo(0);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                pDialog.dismiss();
                Log.e("error", "");
                // Returning false leaves the error unhandled, so the player's default error
                // handling and its completion path still run.
                return false;
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A single button toggles playback, and its icon always shows the action the next
                // press will take.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    play_pause.setImageResource(R.drawable.play_progress);
                } else {
                    videoView.start();
                    play_pause.setImageResource(R.drawable.pause_progress);
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    // Pauses the video before the download and the share chooser take over.
                    videoView.pause();
                }
                String folderName = getResources().getString(R.string.app_name);
                // The folder is named after app_name under the root of external storage and is
                // created if it is missing; startDownload also calls mkdirs on the same path.
                File direct = new File(Environment.getExternalStorageDirectory() + "/" + folderName);

                if (!direct.exists()) {
                    direct.mkdirs();
                }

                // Resets the shared path to the item at pos, so the download is of the video now
                // playing.
                GALTENIX_Constant_values.video_path = videoModelClasses.get(pos).getName();
                String[] segments = GALTENIX_Constant_values.video_path.split("/");
                // The path must contain at least one '/', or segments.length - 2 is negative and
                // the index throws. For example, ".../clips/a.mp4" gives a fileName of
                // "clipsa.mp4".
                String clip = segments[segments.length - 1];
                String folder = segments[segments.length - 2];
                GALTENIX_Constant_values.fileName = folder + clip;
                String path = direct.getAbsolutePath();
                Log.e("path", "path" + path);
                // DownloadAsync shows the download dialog on the UI thread and then runs
                // startDownload on a background thread.
                new DownloadAsync().execute();

            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progress_bar.setVisibility(View.GONE);

                progress_bar.setVisibility(View.VISIBLE);
                Log.e("BBB", "VISIBLE: ");
                // Moves forward and wraps at the end of the list. With five items, pos 4 becomes
                // 5, which equals the size, so it is reset to 0.
                pos++;
                play_pause.setImageResource(R.drawable.pause_progress);
                // Playback is stopped before the new path is set; setVideoPath then starts a new
                // prepare, which ends in onPrepared.
                videoView.stopPlayback();
                videoView.pause();
                if (pos == videoModelClasses.size()) {
                    pos = 0;
                    Log.e("pos", "" + pos);
                    GALTENIX_Constant_values.video_path = GALTENIX_PlayVideoActivity.videoModelClasses.get(pos).getName();
                    videoView.setVideoPath(GALTENIX_Constant_values.video_path);
                } else {
                    Log.e("pos", "" + pos);
                    GALTENIX_Constant_values.video_path = GALTENIX_PlayVideoActivity.videoModelClasses.get(pos).getName();
                    videoView.setVideoPath(GALTENIX_Constant_values.video_path);
                }
                Log.e("BBB", "GONE: ");
            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping before the first item wraps to the last, here in pos itself, so later
                // clicks and share read the index that plays.
                pos--;
                if (pos < 0) pos = videoModelClasses.size() - 1;
                play_pause.setImageResource(R.drawable.pause_progress);
                // prevAsync gets an index that has already wrapped, so its own pos < 0 branch is
                // never taken from here.
                new prevAsync(pos).execute();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so the interstitial is offered here just as on the
                // system back key.
                onBackPressed();
            }
        });

        full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the full-screen player with no extras in the intent.
                Intent intent = new Intent(mContext, GALTENIX_FullScreenVideoPlayer.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Sets the bar to whole seconds and start_time to mm:ss. For example, 125,000 ms gives 2
     * minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not wrapped at the hour, so
     * 3,725,000 ms reads "62:05".
     */
    public void SeekUpdation() {
        if (videoView != null) {
            video_seek.setProgress(videoView.getCurrentPosition() / 1000);

            String createTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(videoView.getCurrentPosition()), TimeUnit.MILLISECONDS.toSeconds(videoView.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoView.getCurrentPosition())));

            start_time.setText(createTime);

            // Reposts itself through run every second for as long as videoView is non-null.
            // onDestroy removes the callback.
            handler.postDelayed(run, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        play_pause.setImageResource(R.drawable.pause_progress);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending run, so the progress loop does not fire after the activity is gone.
        handler.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        videoView.pause();
        // When an ad has loaded, finishing waits until the ad is closed. Otherwise back works as
        // usual, which also covers the case where no ad was requested.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    GALTENIX_PlayVideoActivity.this.finish();
                }
            });
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    public void stopPlay() {
        play_pause.setImageResource(R.drawable.play_progress);
        video_seek.setProgress(0);
    }

    /**
     * Reads the duration metadata and formats it as mm:ss; for example, 65,000 ms gives "01:05".
     * If the retriever throws, or the metadata is missing and parseLong throws, the method returns
     * the raw metadata string or null. release is skipped in that case.
     */
    public String getduration(String videoPath) {
        String duration = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            // On API 14 and up, the overload that takes a header map is used, which allows network
            // URLs as well as file paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                retriever.setDataSource(videoPath);
            duration = retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long dur = Long.parseLong(duration);

            // The seconds are the remainder within the current minute, so 125,000 ms gives 5 and
            // not 125.
            String seconds = String.valueOf((dur % 60000) / 1000);

            Log.v("seconds", seconds);
            String minutes = String.valueOf(dur / 60000);
            // A single-digit value gets a leading zero, so 2 min 5 s reads "02:05" and 12 min 5 s
            // reads "12:05".
            if (minutes.length() == 1) minutes = "0" + minutes;
            if (seconds.length() == 1) {
                duration = minutes + ":0" + seconds;
            } else {
                duration = minutes + ":" + seconds;
            }
            Log.v("minutes", minutes);

            retriever.release();

        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
        }
        return duration;
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        // Requests a banner ad through ConsentSDK only when GALTENIX_MainActivity.isfromplay is
        // set.
        if (GALTENIX_MainActivity.isfromplay) {
            AdRequest adRequest = ConsentSDK.getAdRequest(GALTENIX_PlayVideoActivity.this);
            adView.loadAd(adRequest);
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        // The unit id is always set, but a load is requested only under the same flag; with no
        // load, isLoaded stays false and back press skips the ad.
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (GALTENIX_MainActivity.isfromplay) {
            AdRequest adRequest = ConsentSDK.getAdRequest(GALTENIX_PlayVideoActivity.this);
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Runs on DownloadAsync's background thread and names the target after the current time in
     * milliseconds. Such a file normally does not exist yet, so VideoDownloader is started with
     * the shared path as the URL and the new file as the target.
     */
    private void startDownload() {
        String folderName = getResources().getString(R.string.app_name);
        File direct = new File(Environment.getExternalStorageDirectory() + File.separator + folderName);

        direct.mkdirs();

        String filePath = direct.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        File video = new File(filePath);
        if (!video.exists()) {
            // Parameter 0 is the URL to fetch and parameter 1 is the local file path to write.
            new VideoDownloader().execute(GALTENIX_Constant_values.video_path, filePath);
        } else {
            Uri videoUri = Uri.parse("file:///" + video.getAbsolutePath());
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("*/*");
            share.putExtra(Intent.EXTRA_TEXT, "Hey please check this application https://play.google.com/store/apps/details?id=" + getPackageName());
            share.putExtra(Intent.EXTRA_STREAM, videoUri);
            startActivity(Intent.createChooser(share, "Share File"));
        }
    }

    /**
     * Fetches a URL with OkHttp into a local file on a background thread, publishes byte counts as
     * it goes, and opens a share chooser for the file when the download succeeds.
     */
    class VideoDownloader extends AsyncTask<String, Long, Boolean> {
        private File mediaFile;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            OkHttpClient okHttpClient =
                    new OkHttpClient();
            String url = strings[0];

            final Call call =
                    okHttpClient.newCall(new Request.Builder().url(url)
                            .get().build());
            try {

                // The call runs synchronously, which works here because doInBackground is already
                // off the UI thread.
                final Response response = call.execute();

                // Only 200 and 201 are accepted; any other code closes the response and ends in
                // the final return false.
                if (response.code() == HttpURLConnection.HTTP_OK || response.code() == HttpURLConnection.HTTP_CREATED) {
                    InputStream inputStream = null; // the InputStream
                    FileOutputStream outputStream = null; // the OutputStream


                    try {
                        inputStream = response.body().byteStream(); // get the InputStream from the response

                        /* read the InputStream into an OutputStream of the file */
                        final byte[] buffer = new byte[4096];
                        // contentLength() is -1 when the server sends no Content-Length header.
                        long totalBytes = response.body().contentLength();
                        long currentBytes = 0;

                        /* create the OutputStream file */
                        mediaFile = new File(strings[1]);
                        outputStream = new FileOutputStream(mediaFile);
                        // Publishes 0 first, so progress starts at zero before any bytes are read.
                        publishProgress(currentBytes, totalBytes);


                        while (true) {

                            int read = inputStream.read(buffer);
                            if (read == -1) {

                                outputStream.flush();
                                outputStream.close();

                                outputStream = null;
                                // Success means the byte count matches Content-Length. When the
                                // server sends none, contentLength() is -1 and the whole stream
                                // counts.
                                if (totalBytes != -1 && currentBytes != totalBytes) {
                                    return false;
                                }
                                return true;
                            }
                            outputStream.write(buffer, 0, read);

                            currentBytes = currentBytes + read;
                            publishProgress(currentBytes, totalBytes);

                            // Cancellation is checked after each 4,096-byte chunk; a cancelled
                            // download returns false and keeps the bytes already written.
                            if (isCancelled())
                                return false;

                        }

                    } catch (IOException ignore) {
                        /* if there is an IOException return false */
                        return false;
                    } finally {
                        /* close the opened InputStream */
                        if (inputStream != null) {
                            // Closes both streams on every exit path; after a normal end
                            // outputStream has been set to null, so it is not closed a second
                            // time.
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }


                } else {
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Reached after a rejected status code or a request that threw.
            return false;
        }


        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);

            // values contains the current bytes totalBytes
            long currentBytes = values[0];
            long totalBytes = values[1];

            double percentage = 0;
            // Guards against a length that is unknown (-1) or zero. For example, 1,048,576 of
            // 4,194,304 bytes gives 25.0.
            if (totalBytes > 0)
                percentage = (currentBytes * 100.0) / totalBytes;


        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The download dialog is closed on success and on failure.
            pd.dismiss();
            // Shares only a complete download; a failed or cut-short one is reported instead.
            if (aBoolean && mediaFile != null && mediaFile.exists()) {
                Uri videoUri = Uri.parse("file:///" + mediaFile.getAbsolutePath());
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("*/*");
                share.putExtra(Intent.EXTRA_TEXT, "Hey please check this application https://play.google.com/store/apps/details?id=" + getPackageName());
                share.putExtra(Intent.EXTRA_STREAM, videoUri);
                startActivity(Intent.createChooser(share, "Share File"));
            } else {
                Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the item at its own copy of the index, which shadows the activity's pos. It writes the
     * shared path on the background thread and posts setVideoPath and setEndTime to the UI thread.
     * A negative index wraps to the last item.
     */
    public class prevAsync extends AsyncTask<Void, Void, Void> {
        int pos;
        public prevAsync(int pos)
        {   this.pos=pos;   }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("AAA", "onPreExecute prev");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (pos < 0) {
                pos= GALTENIX_PlayVideoActivity.videoModelClasses.size() - 1;
                Log.e("pos", "" + pos);
                GALTENIX_Constant_values.video_path = GALTENIX_PlayVideoActivity.videoModelClasses.get(pos).getName();

                // VideoView must be used only on the UI thread, and setEndTime is started there as
                // well.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setVideoPath(GALTENIX_Constant_values.video_path);
                        new setEndTime().execute();
                    }
                });
            } else {
                Log.e("pos", "" + pos);
                GALTENIX_Constant_values.video_path = GALTENIX_PlayVideoActivity.videoModelClasses.get(pos).getName();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setVideoPath(GALTENIX_Constant_values.video_path);
                        new setEndTime().execute();
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("AAA", "onPostExecute prev");
        }
    }

    /**
     * Loads the item at its own copy of the index and wraps an index equal to the list size to 0.
     * Unlike prevAsync, it passes the path to the VideoView directly and leaves
     * GALTENIX_Constant_values.video_path as it was.
     */
    public class nextAsync extends AsyncTask<Void, Void, Void> {
        int pos;
        public nextAsync(int pos)
        {this.pos=pos;}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("AAA", "onPreExecute next");
        }

        @Override
        protected Void doInBackground(Void... voids) {

            if (pos==GALTENIX_PlayVideoActivity.videoModelClasses.size()) {
                pos=0;
                Log.e("pos", "" + pos);
                // Held in a final local so the Runnable posted to the UI thread can capture it.
                final String path = GALTENIX_PlayVideoActivity.videoModelClasses.get(pos).getName();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setVideoPath(path);
                        new setEndTime().execute();
                    }
                });
            } else {
                Log.e("pos", "" + pos);
                final String path = GALTENIX_PlayVideoActivity.videoModelClasses.get(pos).getName();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setVideoPath(path);
                        new setEndTime().execute();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("AAA", "onPostExecute next");
        }
    }

    /**
     * Computes the total length of the shared video_path off the UI thread and shows it in
     * end_time.
     */
    public class setEndTime extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("AAA","onPreExecute setText");

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The length is read here, off the UI thread, as it may fetch the stream's metadata
            // over the network. Only the label is set on the UI thread.
            final String duration = getduration(GALTENIX_Constant_values.video_path);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If getduration returns null, TextView treats it as empty text, so the label
                    // is cleared.
                    end_time.setText(duration);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("AAA","onPostExecute setText");
        }
    }

    /**
     * Wraps startDownload so the file work leaves the UI thread; its dialog pd is dismissed later
     * by VideoDownloader.onPostExecute.
     */
    private class DownloadAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(mContext);
            pd.setMessage("Downloading Video");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            startDownload();
            return null;
        }
    }
}
