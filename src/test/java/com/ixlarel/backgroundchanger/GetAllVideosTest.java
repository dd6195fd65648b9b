/*
 * Tests GetAllVideos against a fake media store provider, so the activity's query returns exactly
 * the paths each test sets. Seeded has-video metadata decides which paths count as having a video
 * track. setUp runs AsyncTask jobs inline, so the list is ready once open() has idled the main
 * looper. The last test instead holds the job back until after the activity is destroyed.
 */
package com.ixlarel.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetAllVideosTest {

    /** The phone's media store: its rows, newest first, as the query asks. */
    public static class VideoStore extends ContentProvider {
        /**
         * Static, so a test can set the rows before the activity queries. It is shared across
         * tests, so each test assigns paths itself.
         */
        static List<String> paths;
        /**
         * The last cursor handed out, kept so a test can check that the activity closed it.
         */
        static MatrixCursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection and sort order are ignored, and rows come back in list order. Each row has
            // one value, so a projection with any other number of columns would make addRow throw.
            cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registering under MediaStore.AUTHORITY sends the activity's media store queries to
        // VideoStore.
        Robolectric.buildContentProvider(VideoStore.class).create(MediaStore.AUTHORITY);
    }

    private GetAllVideos open() {
        GetAllVideos activity = Robolectric.setupActivity(GetAllVideos.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsVideoFilesWithATrackAndOpensTheTappedOne() {
        // Six rows: silent.mp4 gets no has-video metadata, and notes.txt gets the metadata but has
        // no video extension. Only new.mp4, clip.m4v and old.mov are expected to remain; upper.MP4
        // is dropped too, despite its metadata.
        VideoStore.paths = Arrays.asList("/v/new.mp4", "/v/silent.mp4", "/v/upper.MP4", "/v/notes.txt", "/v/clip.m4v", "/v/old.mov");
        for (String path : Arrays.asList("/v/new.mp4", "/v/upper.MP4", "/v/notes.txt", "/v/clip.m4v", "/v/old.mov")) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        }
        GetAllVideos activity = open();
        GridView grid = activity.findViewById(R.id.gallery_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_video).getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // The grid keeps the store's row order.
        assertEquals(Uri.parse("/v/new.mp4"), grid.getAdapter().getItem(0));
        assertEquals(Uri.parse("/v/clip.m4v"), grid.getAdapter().getItem(1));
        assertEquals(Uri.parse("/v/old.mov"), grid.getAdapter().getItem(2));
        // The activity must close the cursor once it has read it.
        assertTrue(VideoStore.cursor.isClosed());

        // Tapping the third cell must start the next screen with that video's path as the path
        // extra.
        shadowOf(grid).performItemClick(2);
        assertEquals("/v/old.mov", shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void emptyStoreShowsNoVideoText() {
        VideoStore.paths = Collections.emptyList();
        GetAllVideos activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_video).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_grid).getVisibility());
    }

    @Test
    public void leavingBeforeTheListLoadsDoesNotCrash() {
        VideoStore.paths = Collections.singletonList("/v/new.mp4");
        List<Runnable> tasks = new ArrayList<>();
        // Replaces the inline executor from setUp so the list load waits in tasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Robolectric.buildActivity(GetAllVideos.class).setup().pause().stop().destroy();
        // Runs the load only after destroy. The test passes as long as neither the job nor the
        // callbacks delivered by idling throw.
        tasks.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
