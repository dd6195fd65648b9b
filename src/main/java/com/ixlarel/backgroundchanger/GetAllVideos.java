/*
 * Shows the device's video files as a grid of thumbnails and opens the chosen one in
 * ExtractBGFromVideo. Each time the screen resumes, LoadVideosTask runs queryVideoUris on a worker
 * thread. That method asks MediaStore for file paths, newest taken first, and keeps only mp4, m4v
 * or mov files whose metadata reports a video track. Back on the main thread, the task swaps its
 * progress dialog for either the grid or a no-videos label. The adapter it builds is the shared
 * state the item click handler reads positions from.
 */
package com.ixlarel.backgroundchanger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import utils.VideoGridAdapter;

public class GetAllVideos extends Activity {
    GridView gridView;
    List<Uri> videoUris;
    ImageButton backButton;
    TextView headerText;
    Typeface typeface;
    /**
     * Stays null until the first load finishes with at least one video, and the click handler
     * reads items from it.
     */
    VideoGridAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_grid_video_thumbnails);
        backButton =  findViewById(R.id.btn_back);
        headerText =  findViewById(R.id.headertext);
        gridView =  findViewById(R.id.gallery_grid);

        // The font file is loaded from the app's assets and applied in bold to the header only.
        typeface = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");
        headerText.setTypeface(typeface, Typeface.BOLD);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references to the adapter, list and grid, then asks the runtime for a garbage
        // collection.
        if (adapter != null)
            adapter = null;
        if (videoUris != null)
            videoUris = null;

        if (gridView != null)
            gridView = null;
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs on every resume, so returning from ExtractBGFromVideo rescans the library
        // and builds a new adapter.
        new LoadVideosTask().execute();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                try {
                    // pos indexes the adapter's list, which keeps the query order, so position 0
                    // is the most recently taken video. Any exception here is only printed, and
                    // the user stays on the grid.
                    Uri videoUri = adapter.getItem(pos);

                    Intent i = new Intent(GetAllVideos.this, ExtractBGFromVideo.class);
                    // The Uri was parsed from a bare file path with no scheme, so getPath returns
                    // that same path, for example "/storage/x/a.mp4", under the key "path".
                    i.putExtra("path", videoUri.getPath());
                    startActivity(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    // Returns true if the file at the given path contains a video track.
    private boolean hasVideoTrack(String path) {
        // Stays false unless the retriever reports exactly "yes" for the has-video key.
        boolean isValidFile = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An unreadable or unsupported file throws here, and the catch below swallows both
            // Errors and Exceptions, so such a file is simply left out of the list.
            retriever.setDataSource(path);
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            Log.i("hasVideo", "" + hasVideo);
            if (hasVideo != null && hasVideo.equals("yes")) {
                isValidFile = true;
            }

        } catch (Error | Exception e) {
        } finally {
            try {
                // Runs in finally so the retriever's native resources are freed on success and
                // failure alike, and any failure while releasing is ignored.
                retriever.release();
            } catch (Exception e) {
            }
        }
        return isValidFile;
    }


    /**
     * The String parameter and progress types go unused, and the result is the filtered list of
     * video Uris.
     */
    private class LoadVideosTask extends AsyncTask<String, String, List<Uri>> {
        ProgressDialog dialog;

        @Override
        protected List<Uri> doInBackground(String... strings) {
            // Runs off the main thread because queryVideoUris opens every candidate file. The list
            // is also stored in the activity field.
            videoUris = queryVideoUris();
            return videoUris;
        }

        @Override
        protected void onPostExecute(List<Uri> uris) {
            super.onPostExecute(uris);
            // A screen closed or rotated while loading has released its grid and its dialog's window.
            if (isDestroyed())
                return;
            // The dialog is created in onPreExecute, which always runs before this method, so it
            // is non-null here.
            dialog.dismiss();
            if (uris.size()>0) {
                gridView.setVisibility(View.VISIBLE);
                findViewById(R.id.txt_no_video).setVisibility(View.GONE);
                adapter = new VideoGridAdapter(GetAllVideos.this, uris);
                gridView.setAdapter(adapter);
            } else {
                findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(GetAllVideos.this, R.style.MyAlertDialogStyle);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            // The dialog cannot be cancelled, so the screen stays blocked until the scan returns.
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }
    }

    private List<Uri> queryVideoUris() {
        List<Uri> videoUris = new ArrayList<Uri>();

        Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[]{MediaStore.Video.Media.DATA};


        Cursor cursor = getApplicationContext().getContentResolver().query(queryUri, projection, null,
                null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        // A null cursor or an empty result leaves the list empty, and the task then shows the
        // no-videos label.
        if (cursor != null && cursor.getCount() > 0) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column_index);
                // The suffix test is case-sensitive, so "clip.MP4" is skipped. It also checks only
                // the ending, with no dot required.
                if ((path.endsWith("mp4")) || (path.endsWith("m4v")) || (path.endsWith("mov"))) {
                    // Each file that passes the suffix test is opened for its metadata, so the
                    // cost grows with the size of the library.
                    if (hasVideoTrack(path)) {
                        videoUris.add(Uri.parse(path));
                    }
                }
            }
        }
        // The cursor is closed on both branches, including when it was empty.
        if (cursor != null)
            cursor.close();
        return videoUris;
    }

}
