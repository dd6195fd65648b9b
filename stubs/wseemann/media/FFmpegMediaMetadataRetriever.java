package wseemann.media;

import android.graphics.Bitmap;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;

import java.io.File;

/**
 * Stand-in for the native FFmpeg metadata retriever, which has no build for this host. It reads
 * MP4 metadata and decodes H.264 frames with the pure-Java jcodec library.
 */
public class FFmpegMediaMetadataRetriever {
    private File file;
    private DemuxerTrackMeta meta;

    /** A file that is missing or holds no readable video track throws IllegalArgumentException. */
    public void setDataSource(String path) throws IllegalArgumentException {
        try (FileChannelWrapper channel = NIOUtils.readableChannel(new File(path))) {
            meta = MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta();
            file = new File(path);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Duration in ms, frame rate in frames a second, rotation in degrees; null for other keys. */
    public String extractMetadata(String key) {
        switch (key) {
            case "video_width":
                return String.valueOf(meta.getVideoCodecMeta().getSize().getWidth());
            case "video_height":
                return String.valueOf(meta.getVideoCodecMeta().getSize().getHeight());
            case "framerate":
                return String.valueOf((float) (meta.getTotalFrames() / meta.getTotalDuration()));
            case "duration":
                return String.valueOf(Math.round(meta.getTotalDuration() * 1000));
            case "rotate":
                return meta.getOrientation() == null ? "0" : meta.getOrientation().name().substring(2);
            default:
                return null;
        }
    }

    /** The frame closest to timeUs, or null past the end or on a decoding failure. */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        try (FileChannelWrapper channel = NIOUtils.readableChannel(file)) {
            Picture frame = FrameGrab.createFrameGrab(channel).seekToSecondPrecise(timeUs / 1e6).getNativeFrame();
            if (frame == null) {
                return null;
            }
            frame = frame.cropped();
            Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
            byte[] data = rgb.getData()[0];
            int[] pixels = new int[rgb.getWidth() * rgb.getHeight()];
            for (int i = 0; i < pixels.length; i++) {
                // jcodec keeps samples as signed bytes, -128 standing for 0.
                pixels[i] = 0xFF000000 | (data[3 * i] + 128) << 16 | (data[3 * i + 1] + 128) << 8 | (data[3 * i + 2] + 128);
            }
            return Bitmap.createBitmap(pixels, rgb.getWidth(), rgb.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }

    /** Lets go of the file; later calls fail as on a retriever never given one. */
    public void release() {
        file = null;
        meta = null;
    }

    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
    }
}
