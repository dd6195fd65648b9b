/*
 * Plays the video named by the intent's "path" extra and, when the frame button is tapped, decodes
 * up to eleven frames around the current playback time with FFmpegMediaMetadataRetriever inside an
 * AsyncTask. Frames that decode go into frameBitmaps, and their times go into framePositions. A
 * pager dialog with one dot per frame then lets the user pick a frame. On OK the chosen time is
 * decoded again at full size, rotated by the video's metadata and written to a file under the
 * public Pictures folder on a worker thread. When that progress dialog closes, resources are freed
 * and CropActivity starts, and a successful crop result opens EraserActivity. The metadata and fit
 * sizes read in onCreate feed every later step, so the frame task depends on onCreate having
 * parsed them without error.
 */
package com.ixlarel.backgroundchanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.exoplayer2.ui.PlayerView;

import utils.PremiumStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * State is kept in fields shared by the UI thread, the frame task and the save thread.
 * releaseResources clears the frame lists, the pager objects and the picked frame.
 */
public class ExtractBGFromVideo extends Activity {
    /**
     * Candidate times in milliseconds from buildFramePositions. Some may fail to decode, so this
     * list can be longer than frameBitmaps.
     */
    ArrayList<Long> frameTimes;
    ProgressDialog progressDialog;
    FramePagerAdapter framePagerAdapter;
    DetailViewPager1 framePager;
    /**
     * Rotated preview frames. Index i here matches index i of framePositions, because the task
     * appends to both lists together and only for frames that decoded.
     */
    ArrayList<Bitmap> frameBitmaps;
    ArrayList<Long> framePositions;
    String videoPath;
    Typeface typeface;
    RelativeLayout frameButtonLayout;
    FFmpegMediaMetadataRetriever retriever;
    ImageButton backButton;
    String tempImagePath;
    public Uri imageUri;
    /**
     * Raw metadata strings, kept for the size label in the picker dialog. The parsed pixel values
     * are videoWidthPx and videoHeightPx.
     */
    String videoWidth;
    String videoHeight;
    int screenWidth;
    int maxPreviewHeight;
    int maxPreviewWidth;
    int maxDialogHeight;
    int videoWidthPx;
    int videoHeightPx;
    /**
     * Each array is {width, height} from PremiumStatus.getFitSize. previewSize sets the player
     * view's minimum size, and dialogSize sets the picker's image area and the size thumbnails are
     * decoded at.
     */
    float[] previewSize;
    float[] dialogSize;
    int previewWidth;
    int previewHeight;
    TextView headerText;
    private PlayerView playerView;
    private VideoPlaybackHelper playerHelper;
    String frameRate;
    String duration;
    /**
     * Rotation in degrees as a metadata string. Frames are used as decoded only when it equals
     * "0"; any other value is parsed as a float and applied with rotateBitmap.
     */
    String rotation;
    private TextView[] dots;
    /**
     * Full-size frame picked in the dialog. It is handed to saveAndCrop and later recycled in
     * releaseResources.
     */
    Bitmap currentFrame = null;
    /**
     * Starts frame extraction around where playback currently is. playerHelper is created in
     * initViews, so the toast branch covers only a helper that was never set.
     */
    View.OnClickListener frameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ExtractBGFromVideo.this.playerHelper != null) {
                new FrameExtractTask().execute();
            } else {
                Toast.makeText(ExtractBGFromVideo.this.getApplicationContext(), ExtractBGFromVideo.this.getResources().getString(R.string.no_frame), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Decodes frames near the playback time off the UI thread behind a cancellable progress bar,
     * then opens the picker on the frame at the start time.
     */
    class FrameExtractTask extends AsyncTask<String, String, Void> {
        /**
         * Set by the Cancel button. Only onPostExecute reads it, to skip showing any dialog.
         */
        boolean cancelled = false;
        int durationMs;
        int extractedCount = 0;
        int frameHeight = 0;
        int frameWidth = 0;
        ProgressDialog progressDialog;
        /**
         * Index in frameBitmaps of the frame at startTime. It keeps its default of 0 if that frame
         * never decodes.
         */
        int selectedIndex;
        long startTime;

        FrameExtractTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String loading_text = ExtractBGFromVideo.this.getResources().getString(R.string.fetching);
            this.progressDialog = new ProgressDialog(ExtractBGFromVideo.this, R.style.MyAlertDialogStyle);
            this.progressDialog.setMessage(PremiumStatus.getStyledText(ExtractBGFromVideo.this, ExtractBGFromVideo.this.typeface, loading_text));
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setProgressNumberFormat(null);
            ExtractBGFromVideo.this.frameBitmaps = new ArrayList<>();
            ExtractBGFromVideo.this.framePositions = new ArrayList<>();
            // Player position in milliseconds, clamped to the duration so the start time never
            // lies past the end of the video.
            this.startTime = ExtractBGFromVideo.this.playerHelper.getCurrentPosition();
            this.durationMs = (int) Float.parseFloat(ExtractBGFromVideo.this.duration);
            if (this.startTime > this.durationMs) {
                this.startTime = this.durationMs;
            }
            // The step in seconds is frameRate / 1000 * 10. buildFramePositions multiplies it by
            // 1000, so the step in milliseconds is ten times the frame rate value; 30 fps gives
            // 0.3 here and 300 ms there.
            float delay = ((Float.parseFloat(ExtractBGFromVideo.this.frameRate) / 1000.0f) * 10.0f);
            ExtractBGFromVideo.this.frameTimes = ExtractBGFromVideo.this.buildFramePositions(this.startTime, delay);
            // Thumbnails are later decoded at half of these sizes, which keeps memory low while
            // the dialog shows them scaled up.
            this.frameWidth = (int) ExtractBGFromVideo.this.dialogSize[0];
            this.frameHeight = (int) ExtractBGFromVideo.this.dialogSize[1];
            // Cancel empties and drops the shared lists and raises the flag. Nothing here stops
            // doInBackground; the flag only stops onPostExecute from showing a dialog.
            this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, PremiumStatus.getStyledText(ExtractBGFromVideo.this, ExtractBGFromVideo.this.typeface, ExtractBGFromVideo.this.getResources().getString(R.string.cancel)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ExtractBGFromVideo.FrameExtractTask.this.progressDialog.dismiss();
                            if (ExtractBGFromVideo.this.frameTimes != null) {
                                ExtractBGFromVideo.this.frameTimes.clear();
                                ExtractBGFromVideo.this.frameTimes = null;
                            }
                            if (ExtractBGFromVideo.this.frameBitmaps != null) {
                                ExtractBGFromVideo.this.frameBitmaps.clear();
                                ExtractBGFromVideo.this.frameBitmaps = null;
                            }
                            FrameExtractTask.this.cancelled = true;
                        }
                    });
            // Max is the number of candidate times, while progress counts only frames that
            // decoded, so the bar can end short of full.
            this.progressDialog.setMax(ExtractBGFromVideo.this.frameTimes.size());
            this.progressDialog.show();
            // The dialog creates its buttons only in show(), so styling the negative button has to
            // come after that call.
            this.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ExtractBGFromVideo.this.getResources().getColor(R.color.white));
            this.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setPadding(6, 0, 6, 0);
            this.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(ContextCompat.getDrawable(ExtractBGFromVideo.this, R.drawable.custombuttons));
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The size is read from the field on every pass. Any exception other than the
                // per-frame OutOfMemoryError leaves the whole loop through the outer catch.
                for (int i = 0; i < ExtractBGFromVideo.this.frameTimes.size(); i++) {
                    float frameposition = ExtractBGFromVideo.this.frameTimes.get(i);
                    try {
                        // Milliseconds times 1000 gives the microseconds the retriever takes; 1300
                        // ms becomes 1,300,000 µs, decoded at half the dialog width and height.
                        Bitmap bit = ExtractBGFromVideo.this.retriever.getScaledFrameAtTime((long) (1000.0f * frameposition), 3, this.frameWidth / 2, this.frameHeight / 2);
                        if (bit != null) {
                            this.extractedCount++;
                            // Records where the start frame sits in frameBitmaps. It stays 0 if
                            // the start frame was not decoded.
                            if (this.startTime == frameposition) {
                                this.selectedIndex = ExtractBGFromVideo.this.frameBitmaps.size();
                            }
                            // Both branches append the frame and its time together, which keeps
                            // frameBitmaps and framePositions index-aligned.
                            if (!ExtractBGFromVideo.this.rotation.equals("0")) {
                                bit = ExtractBGFromVideo.rotateBitmap(bit, Float.parseFloat(ExtractBGFromVideo.this.rotation));
                                ExtractBGFromVideo.this.frameBitmaps.add(bit);
								ExtractBGFromVideo.this.framePositions.add(ExtractBGFromVideo.this.frameTimes.get(i));
                            } else {
                                ExtractBGFromVideo.this.frameBitmaps.add(bit);
								ExtractBGFromVideo.this.framePositions.add(ExtractBGFromVideo.this.frameTimes.get(i));
                            }
                            // Progress rises only for frames that decoded, e.g. 5 of 7 candidates
                            // leaves the bar at 5.
                            this.progressDialog.setProgress(this.extractedCount);
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            // A cancelled run shows nothing. Otherwise a null or empty list gives the no-frame
            // dialog, and the picker opens on selectedIndex when it falls inside the list, or on 0
            // when it does not.
            if (!this.cancelled) {
                if (ExtractBGFromVideo.this.frameBitmaps == null) {
                    ExtractBGFromVideo.this.showNoFrameDialog();
                } else if (ExtractBGFromVideo.this.frameBitmaps.size() > 0) {
                    if (this.selectedIndex < ExtractBGFromVideo.this.frameBitmaps.size()) {
                        ExtractBGFromVideo.this.showFramePicker(this.selectedIndex, ExtractBGFromVideo.this.framePositions);
                    } else {
                        ExtractBGFromVideo.this.showFramePicker(0, ExtractBGFromVideo.this.framePositions);
                    }
                } else {
                    ExtractBGFromVideo.this.showNoFrameDialog();
                }
            }
        }
    }

    /**
     * Pages directly over the activity's frameBitmaps, so that list has to stay in place for as
     * long as the picker dialog uses this adapter.
     */
    public class FramePagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;

        public FramePagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the live list size, so a null frameBitmaps throws here.
            return ExtractBGFromVideo.this.frameBitmaps.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The root of pager_item must be a LinearLayout, because destroyItem casts to it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added by hand. PagerAdapter expects instantiateItem
            // to put the view into the container itself and return the key object.
            View inflate = this.inflater.inflate(R.layout.pager_item, container, false);
            ((SubsamplingScaleImageView) inflate.findViewById(R.id.imageView)).setImage(ImageSource.bitmap(ExtractBGFromVideo.this.frameBitmaps.get(position)));
            container.addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view returned by instantiateItem is also the key object, which is why it can be
            // removed directly.
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Rotates about the bitmap's centre. Bitmap.createBitmap with a matrix sizes the result to the
     * rotated bounds, so 90 degrees turns a 320x180 frame into 180x320, and filter true smooths
     * the resampling.
     */
    public static Bitmap rotateBitmap(Bitmap source, float rotateangle) {
        Matrix matr = new Matrix();
        matr.postRotate(rotateangle, source.getWidth() / 2, source.getHeight() / 2);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matr, true);
    }

    /**
     * Rebuilds one dot per frame on every page change and darkens the selected dot.
     */
    private void updateDots(int selected, LinearLayout dotsLayout) {
        // A fresh array and fresh views are built on every call, one per frame in frameBitmaps.
        this.dots = new TextView[this.frameBitmaps.size()];
        dotsLayout.removeAllViews();
        for (int i = 0; i < this.dots.length; i++) {
            this.dots[i] = new TextView(this);
            this.dots[i].setGravity(Gravity.CENTER);
            // The bullet entity draws each dot as a text character.
            this.dots[i].setText(Html.fromHtml("&#8226;"));
            this.dots[i].setTextSize(25.0f);
            this.dots[i].setTextColor(Color.parseColor("#757575"));
            dotsLayout.addView(this.dots[i]);
        }
        // An out-of-range index falls back to darkening the first dot.
        if (this.dots.length > 0) {
            try {
                this.dots[selected].setTextColor(Color.parseColor("#000000"));
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
                this.dots[0].setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    private void releaseResources() {
        // Each list and view field is null-checked and then nulled, so this can run again without
        // error, as when the back button is followed by onDestroy.
        if (this.frameTimes != null) {
            this.frameTimes.clear();
            this.frameTimes = null;
        }
        if (this.framePositions != null) {
            this.framePositions.clear();
            this.framePositions = null;
        }
        if (this.framePagerAdapter != null) {
            this.framePagerAdapter = null;
        }
        if (this.framePager != null) {
            this.framePager = null;
        }
        if (this.frameBitmaps != null) {
            this.frameBitmaps.clear();
            this.frameBitmaps = null;
        }
        // Recycles the frame that saveAndCrop wrote. This call comes from the dismiss listener,
        // which the worker thread fires only after its write.
        if (this.currentFrame != null) {
            this.currentFrame.recycle();
            this.currentFrame = null;
        }
        this.playerHelper.releasePlayer();
        // Only asks the VM to collect memory; nothing waits on it.
        System.gc();
        Runtime.getRuntime().gc();
    }

    // Up to five positions before the start, the start itself and up to five after it, one step apart.
    private ArrayList<Long> buildFramePositions(long startTime, float delay) {
        ArrayList<Long> posArr = new ArrayList<>();
        // Step converted to milliseconds, e.g. 0.3 s becomes 300 ms.
        float delayMs = 1000.0f * delay;
        // Duration truncated to whole milliseconds, which caps the forward steps.
        int videoDuration = (int) Float.parseFloat(this.duration);
        Log.i("posArr", startTime + ".." + delay + ".." + delayMs + ".." + videoDuration);
        long currentTime = startTime;
        // With startTime 1000, step 300 and duration 2000, passes 0 to 4 add 700, 400 and 100 and
        // then drop -200 and -500. Pass 5 adds 1000, and passes 6 to 10 add 1300, 1600 and 1900
        // and then drop 2200 twice.
        for (int i = 0; i <= 10; i++) {
            if (i < 5) {
                // Once the value goes below zero it stays negative, so every later backward step
                // adds nothing.
                currentTime = (long) (currentTime - delayMs);
                if (currentTime >= 0L) {
                    posArr.add(currentTime);
                }
            }
            if (i == 5) {
                posArr.add(startTime);
                // Resets the cursor so the forward steps start from the start time, not from the
                // last backward value.
                currentTime = startTime;
            }
            if (i > 5) {
                long nextTime = (long) (currentTime + delayMs);
                // A step past the duration does not move currentTime, so every remaining forward
                // step also fails.
                if (nextTime <= videoDuration) {
                    posArr.add(nextTime);
                    currentTime = nextTime;
                }
            }
        }
        // The backward times were added in falling order, so sorting puts all times in ascending
        // order; the trace above gives 100, 400, 700, 1000, 1300, 1600, 1900.
        Collections.sort(posArr);
        return posArr;
    }

    private void initViews() {
        // One typeface is loaded here and reused by the header, the progress dialogs and both
        // popup dialogs.
        this.typeface = Typeface.createFromAsset(getAssets(), "Eras_Demi_ITC.ttf");
        this.playerView = (PlayerView) findViewById(R.id.player_view);
        this.frameButtonLayout = (RelativeLayout) findViewById(R.id.btn_frame);
        this.backButton = (ImageButton) findViewById(R.id.btn_back);
        this.headerText = (TextView) findViewById(R.id.headertext);
        this.frameButtonLayout.setOnClickListener(this.frameClickListener);
        // The retriever is only created here. onCreate sets its data source, and onDestroy
        // releases it.
        this.retriever = new FFmpegMediaMetadataRetriever();
        this.headerText.setTypeface(this.typeface, Typeface.BOLD);
        ((TextView) findViewById(R.id.btn_frame1)).setTypeface(this.typeface);
        this.playerHelper = new VideoPlaybackHelper(this);
    }

    private void saveAndCrop(final Bitmap mBitmapToSave) {
        String processingtext = getResources().getString(R.string.processing_image);
        // The dialog is stored in the field because its dismissal drives the next step: the
        // listener set below starts cropping.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(PremiumStatus.getStyledText(this, this.typeface, processingtext));
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // File writing runs on its own thread. It ends by dismissing the dialog, or by dismissing
        // it on the UI thread with the listener cleared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File tempDir = new File(picturesDir, "/Simple Background Changer/.temp");
                    boolean success = false;
                    // success stays false when the folder already exists, so the next check also
                    // accepts a folder that was already there.
                    if (!tempDir.exists()) {
                        success = tempDir.mkdirs();
                    }
                    if (success || tempDir.exists()) {
                        String filenameTemp = "Photo_temp.jpg";
                        ExtractBGFromVideo.this.tempImagePath = tempDir.getPath() + File.separator + filenameTemp;
                        File tempFile = new File(ExtractBGFromVideo.this.tempImagePath);
                        // An earlier temp image is deleted first, so only the latest frame exists
                        // at this fixed path.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        // Try-with-resources closes the stream. A failed write is swallowed, and
                        // the dismissal still moves on to cropping.
                        try (FileOutputStream out = new FileOutputStream(tempFile)) {
                            mBitmapToSave.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();
                        } catch (Exception e) {
                        }
                        // Keeps the progress dialog up for at least one more second after the
                        // write.
                        Thread.sleep(1000);
                    } else {
                        Log.d("", ExtractBGFromVideo.this.getResources().getString(R.string.directory_error));
                        // A toast needs the UI thread. With no file to crop, the dialog closes
                        // without going on to crop.
                        ExtractBGFromVideo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ExtractBGFromVideo.this.progressDialog.setOnDismissListener(null);
                                ExtractBGFromVideo.this.progressDialog.dismiss();
                                Toast.makeText(ExtractBGFromVideo.this.getApplicationContext(), ExtractBGFromVideo.this.getResources().getString(R.string.directory_error), Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Dismissing the dialog here fires the listener below, also when the code above
                // threw and was caught.
                ExtractBGFromVideo.this.progressDialog.dismiss();
            }
        }).start();
        // On dismissal, frees the frame data and player, then opens CropActivity on the temp file
        // path. The request code 5 is the one onActivityResult checks.
        this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ExtractBGFromVideo.this.releaseResources();
                // Parsing a bare file path gives a Uri without a scheme; this is the form
                // CropActivity receives.
                ExtractBGFromVideo.this.imageUri = Uri.parse(ExtractBGFromVideo.this.tempImagePath);
                Intent intent = new Intent(ExtractBGFromVideo.this, CropActivity.class);
                intent.setData(ExtractBGFromVideo.this.imageUri);
                ExtractBGFromVideo.this.startActivityForResult(intent, 5);
            }
        });
    }

    /**
     * selectedIndex is the first page to show. framePositions is the activity's list, passed in by
     * onPostExecute.
     */
    private void showFramePicker(final int selectedIndex, final ArrayList<Long> framePositions) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_image, null);
        LinearLayout imageLayout = (LinearLayout) dialogView.findViewById(R.id.image_lay);
        final LinearLayout dotsLayout = (LinearLayout) dialogView.findViewById(R.id.layoutDots);
        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_no);
        Button okButton = (Button) dialogView.findViewById(R.id.btn_get);
        TextView frameSizeText = (TextView) dialogView.findViewById(R.id.txt_width);
        this.framePager = (DetailViewPager1) dialogView.findViewById(R.id.pager_item);
        frameSizeText.setTypeface(this.typeface);
        cancelButton.setTypeface(this.typeface);
        okButton.setTypeface(this.typeface);
        // The image area takes the dialog fit size, the same size that the thumbnails were decoded
        // at half of.
        imageLayout.getLayoutParams().width = (int) this.dialogSize[0];
        imageLayout.getLayoutParams().height = (int) this.dialogSize[1];
        imageLayout.requestLayout();
        this.framePagerAdapter = new FramePagerAdapter(this);
        this.framePager.setAnimationEnabled(true);
        this.framePager.setFadeEnabled(true);
        this.framePager.setFadeFactor(0.6f);
        this.framePager.setAdapter(this.framePagerAdapter);
        // The page is set before the dots are built, so the darkened dot matches the page first
        // shown.
        this.framePager.setCurrentItem(selectedIndex);
        updateDots(selectedIndex, dotsLayout);
        // The label shows the video's metadata size, not the size of the thumbnails.
        frameSizeText.setText(getResources().getString(R.string.captured_frame) + " (" + this.videoWidth + "*" + this.videoHeight + ")");
        this.framePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int pos) {
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                ExtractBGFromVideo.this.updateDots(pos, dotsLayout);
            }
        });
        alertDialog.setView(dialogView);
        // Cancel clears the frame data. framePositions is the same object as the field, so
        // clearing it empties the field as well; onPreExecute rebuilds all of them on the next
        // extraction.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExtractBGFromVideo.this.frameTimes != null) {
                    ExtractBGFromVideo.this.frameTimes.clear();
                    ExtractBGFromVideo.this.frameTimes = null;
                }
                if (framePositions != null) {
                    framePositions.clear();
                }
                if (ExtractBGFromVideo.this.framePagerAdapter != null) {
                    ExtractBGFromVideo.this.framePagerAdapter = null;
                }
                if (ExtractBGFromVideo.this.framePager != null) {
                    ExtractBGFromVideo.this.framePager = null;
                }
                if (ExtractBGFromVideo.this.frameBitmaps != null) {
                    ExtractBGFromVideo.this.frameBitmaps.clear();
                    ExtractBGFromVideo.this.frameBitmaps = null;
                }
                alertDialog.dismiss();
            }
        });
        // OK looks up the time of the current page in framePositions. That works because its
        // indexes match frameBitmaps, which the pager shows.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                try {
                    Long framePosition = framePositions.get(ExtractBGFromVideo.this.framePager.getCurrentItem());
                    // Decodes the chosen time again with no scaling, at full video size, since the
                    // pager only holds half-size thumbnails. Milliseconds times 1000 gives
                    // microseconds.
                    ExtractBGFromVideo.this.currentFrame = ExtractBGFromVideo.this.retriever.getFrameAtTime(framePosition * 1000, 3);
                    if (!ExtractBGFromVideo.this.rotation.equals("0")) {
                        ExtractBGFromVideo.this.currentFrame = ExtractBGFromVideo.rotateBitmap(ExtractBGFromVideo.this.currentFrame, Float.parseFloat(ExtractBGFromVideo.this.rotation));
                    }
					ExtractBGFromVideo.this.saveAndCrop(ExtractBGFromVideo.this.currentFrame);
                } catch (Exception | Error ex) {
                    ex.printStackTrace();
                    ExtractBGFromVideo.this.showNoFrameDialog();
                }
            }
        });
        // A window feature must be requested before show().
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
    }

    private void showNoFrameDialog() {
        // A full-width, content-height dialog with a dimmed background. OK only closes it.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.no_frame_dialog);
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window attributes are copied before any change, so lp starts from the dialog's
        // current values.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView header = (TextView) dialog.findViewById(R.id.headertext);
        TextView text = (TextView) dialog.findViewById(R.id.txt1);
        header.setTypeface(this.typeface);
        text.setTypeface(this.typeface);
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setTypeface(this.typeface);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lp.dimAmount = 0.7f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
        // lp is applied only after show().
        dialog.getWindow().setAttributes(lp);
        // Without FLAG_DIM_BEHIND, dimAmount has no effect.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the one saveAndCrop uses. Only a successful crop opens EraserActivity,
        // with the Uri that the crop screen returned.
        if (resultCode == RESULT_OK && requestCode == 5) {
            this.imageUri = data.getData();
            Intent eraserActivity = new Intent(this, EraserActivity.class);
            eraserActivity.setData(this.imageUri);
            startActivity(eraserActivity);
        }
    }

    @Override
    public void onBackPressed() {
        // Frees the frames and the player before the activity closes.
        releaseResources();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_video);
        initViews();
        // Path of the video to open, read from the intent that started this screen.
        this.videoPath = getIntent().getStringExtra("path");
        try {
            // Every metadata read and parse sits inside this try. A missing key gives null, and
            // Integer.parseInt or Float.parseFloat then throws, which ends in the toast and finish
            // below.
            this.retriever.setDataSource(this.videoPath);
            this.videoWidth = this.retriever.extractMetadata("video_width");
            this.videoHeight = this.retriever.extractMetadata("video_height");
            this.frameRate = this.retriever.extractMetadata("framerate");
            this.duration = this.retriever.extractMetadata("duration");
            this.rotation = this.retriever.extractMetadata("rotate");
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenheight = displayMetrics.heightPixels;
            this.screenWidth = displayMetrics.widthPixels;
            this.maxPreviewHeight = screenheight - PremiumStatus.dpToPx(this, 50);
            this.maxPreviewWidth = this.screenWidth;
            // The dialog gets 90% of the screen height minus 150 dp, e.g. a 2000 px screen gives
            // 1800 px minus the pixel value of 150 dp.
            this.maxDialogHeight = ((int) (screenheight * 0.9f)) - PremiumStatus.dpToPx(this, 150);
            this.videoWidthPx = Integer.parseInt(this.videoWidth);
            this.videoHeightPx = Integer.parseInt(this.videoHeight);
            // The frame task parses these two; a video without them is refused here.
            Float.parseFloat(this.frameRate);
            Float.parseFloat(this.duration);
            this.previewSize = PremiumStatus.getFitSize(this.videoWidthPx, this.videoHeightPx, this.screenWidth, this.maxPreviewHeight);
            this.dialogSize = PremiumStatus.getFitSize(this.videoWidthPx, this.videoHeightPx, this.maxPreviewWidth, this.maxDialogHeight);
            this.previewWidth = (int) this.previewSize[0];
            this.previewHeight = (int) this.previewSize[1];
            this.playerView.setMinimumWidth(this.previewWidth);
            this.playerView.setMinimumHeight(this.previewHeight);
        } catch (Exception | Error ex) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_error), Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the back button listener below is still attached.
            finish();
        }
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtractBGFromVideo.this.releaseResources();
                ExtractBGFromVideo.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        releaseResources();
        // The retriever is released only here, after releaseResources, since the picker's OK step
        // decodes with it as long as the activity lives.
        this.retriever.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops while the activity is in the background.
        this.playerHelper.pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is set up again on every resume with the same video path, including the first
        // start after onCreate.
        this.playerHelper.initializePlayer(this, this.playerView, this.videoPath);
    }
}
