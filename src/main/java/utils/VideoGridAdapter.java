/*
 * Turns a list of video Uris into centre-cropped ImageView cells 120 dp tall for a grid. Each time
 * getView binds a cell, it makes a new thumbnail from that Uri's path.
 */
package utils;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid cells for video files given as path Uris: each shows its video's thumbnail, or stays empty
 * when none can be made.
 */
public class VideoGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<Uri> videos;

    public VideoGridAdapter(Context context, List<Uri> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Uri getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the video.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps the scale type and layout params it got when first made; only its
        // bitmap is replaced.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(context);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PremiumStatus.dpToPx(context, 120)));
        }
        // When no thumbnail can be made, setImageBitmap(null) clears the recycled cell, so it
        // shows no image from another video.
        cell.setImageBitmap(ThumbnailUtils.createVideoThumbnail(getItem(position).getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
        return cell;
    }
}
