/*
 * Runs ExtractBGFromVideo on a real MP4 made per test. It covers frame extraction, the frame
 * picker, saving the picked frame and the hand-off through CropActivity to EraserActivity. It also
 * covers the error paths: a folder that can't be made, an unreadable file and a cancelled
 * extraction, plus the frame positions chosen. Background AsyncTask jobs are queued in tasks
 * instead of run, so each test chooses when extraction happens and can cancel before it does.
 */
package com.ixlarel.backgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtractBGFromVideoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /** The frame task's background work, run when the test says. */
    private final List<Runnable> tasks = new ArrayList<>();

    @Before
    public void holdBackgroundWork() {
        // Swaps the AsyncTask executor before every test, so execute() only appends the job to
        // tasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    /** A 64x48 H.264 MP4 of 20 frames at 10 frames a second: 2000 ms. */
    private String video() throws IOException {
        File file = folder.newFile("clip.mp4");
        // 10 frames per second, so 20 frames span the 2000 ms that
        // framePositionsStayInsideTheVideo depends on.
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 10);
        for (int i = 0; i < 20; i++) {
            Picture picture = Picture.create(64, 48, ColorSpace.RGB);
            // Each frame gets its own flat fill value so that no two consecutive frames are
            // identical.
            Arrays.fill(picture.getData()[0], (byte) (i * 10 - 100));
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        return file.getPath();
    }

    private ExtractBGFromVideo open(String path) {
        // setup() runs create, start and resume, so the activity has read the path extra before
        // the test clicks anything.
        return Robolectric.buildActivity(ExtractBGFromVideo.class, new Intent().putExtra("path", path)).setup().get();
    }

    private void runTasks() {
        while (!tasks.isEmpty()) {
            // Taking jobs from the front runs them in queue order, and a job that queues another
            // is picked up by the same loop.
            tasks.remove(0).run();
        }
        // Idling afterwards delivers what the jobs posted to the main thread, such as the picker
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedFrameIsSavedAndGoesThroughCropToEraser() throws Exception {
        ExtractBGFromVideo activity = open(video());
        activity.findViewById(R.id.btn_frame).performClick();
        runTasks();

        // From position 0 with a 100 ms step: the frames at 0 to 500 ms.
        assertEquals(6, activity.frameBitmaps.size());
        // The picker is the newest dialog: one dot per extracted frame, and the frame's size
        // written as width*height.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(6, ((LinearLayout) picker.findViewById(R.id.layoutDots)).getChildCount());
        assertEquals("Captured frame (64*48)", ((TextView) picker.findViewById(R.id.txt_width)).getText().toString());

        picker.findViewById(R.id.btn_get).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Waits on a condition instead of draining tasks, until a launch for a result has been
        // queued.
        TestSupport.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // Request code 5 is what the extraction screen passes when it starts CropActivity.
        assertEquals(5, crop.requestCode);
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        File temp = new File(crop.intent.getData().getPath());
        // The path is matched by its end only, because the Pictures root depends on the test
        // environment.
        assertTrue(temp.getPath().endsWith("Pictures/Simple Background Changer/.temp/Photo_temp.jpg"));
        assertTrue(temp.length() > 0);

        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropActivity.findViewById(R.id.btn_done).performClick();
        // Robolectric doesn't route results between activities, so CropActivity's result is
        // delivered by hand, matched by the original crop intent.
        shadow.receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());
        Intent eraser = shadow.getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), eraser.getComponent().getClassName());
        // The same Uri arrives at EraserActivity because CropActivity hands back its input
        // unchanged.
        assertEquals(crop.intent.getData(), eraser.getData());
    }

    @Test
    public void tempFolderThatCantBeMadeShowsErrorAndStays() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file takes the app folder's name, so the .temp folder can't be made beneath it.
        assertTrue(new File(pictures, "Simple Background Changer").createNewFile());
        ExtractBGFromVideo activity = open(video());
        activity.findViewById(R.id.btn_frame).performClick();
        runTasks();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get).performClick();
        // The progress dialog closing marks the point where the failed save has been reported.
        TestSupport.await(() -> !activity.progressDialog.isShowing());
        assertEquals("The picture folder could not be made.", ShadowToast.getTextOfLatestToast());
        // Null shows the screen stayed and never launched CropActivity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void unreadableFileShowsErrorAndFinishes() throws Exception {
        File text = folder.newFile("notes.mp4");
        ExtractBGFromVideo activity = Robolectric.buildActivity(ExtractBGFromVideo.class,
                new Intent().putExtra("path", text.getPath())).create().get();
        assertEquals("This video can't be read.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void framePositionsStayInsideTheVideo() throws Exception {
        ExtractBGFromVideo activity = open(video());
        // The method is private, so it is reached by reflection with (long, float) parameters.
        Method build = ExtractBGFromVideo.class.getDeclaredMethod("buildFramePositions", long.class, float.class);
        build.setAccessible(true);
        // The lists give a window of up to 500 ms either side of the position, in 100 ms steps and
        // clipped to 0..2000. At 0 ms that is 0-500; at 1000 ms it is 500-1500, eleven positions;
        // at the 2000 ms end it is 1500-2000.
        assertEquals(Arrays.asList(0L, 100L, 200L, 300L, 400L, 500L), build.invoke(activity, 0L, 0.1f));
        assertEquals(Arrays.asList(500L, 600L, 700L, 800L, 900L, 1000L, 1100L, 1200L, 1300L, 1400L, 1500L),
                build.invoke(activity, 1000L, 0.1f));
        assertEquals(Arrays.asList(1500L, 1600L, 1700L, 1800L, 1900L, 2000L), build.invoke(activity, 2000L, 0.1f));
    }

    @Test
    public void cancelStopsDecodingAndShowsNoPicker() throws Exception {
        ExtractBGFromVideo activity = open(video());
        activity.findViewById(R.id.btn_frame).performClick();
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling happens before runTasks, so the queued job runs only after the task is
        // already cancelled.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runTasks();
        // frameBitmaps stays null because the cancelled task never hands over its frames.
        assertNull(activity.frameBitmaps);
        // The progress dialog is still the latest dialog, which proves no picker was ever created.
        assertSame(progress, ShadowDialog.getLatestDialog());
    }
}
