// Stand-in for the recording path of the served CameraView (com.otaliastudios.cameraview 2.7.2):
// its FullVideoRecorder hands the camera to android.media.MediaRecorder, which writes no file under
// Robolectric. This one keeps the served class's members and, while recording, encodes what the
// camera stand-in "sees" (a plain frame whose colour follows the recording time) with javacv's
// FFmpegFrameRecorder into the requested file, then reports it as the served one does.
package com.otaliastudios.cameraview.video;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.VideoResult;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.nio.ByteBuffer;

public abstract class FullVideoRecorder extends VideoRecorder {

    protected static final CameraLogger LOG = CameraLogger.create(FullVideoRecorder.class.getSimpleName());
    private static final int FRAME_RATE = 10;
    private static final int MAX_WIDTH = 320;

    @SuppressWarnings("unused")
    protected MediaRecorder mMediaRecorder;
    private FFmpegFrameRecorder mRecorder;
    private Thread mThread;
    private volatile boolean mRunning;

    FullVideoRecorder(VideoResultListener listener) {
        super(listener);
    }

    @NonNull
    protected abstract CamcorderProfile getCamcorderProfile(@NonNull VideoResult.Stub stub);

    protected abstract void applyVideoSource(@NonNull VideoResult.Stub stub, @NonNull MediaRecorder mediaRecorder);

    /** Opens the encoder for the stub's file; false (with mError set) when it cannot. */
    protected final boolean prepareMediaRecorder(@NonNull VideoResult.Stub stub) {
        if (mRecorder != null) return true;
        // Unlike the library's class, which sets up android.media.MediaRecorder through
        // getCamcorderProfile and applyVideoSource, this stub calls neither and records no audio.
        // Instead it opens an FFmpeg MPEG-4 encoder at a fixed 10 fps, at most 320 px wide and
        // with even sides, so a 1280×720 stub gives 320×180.
        int width = stub.size != null ? stub.size.getWidth() : 1280;
        int height = stub.size != null ? stub.size.getHeight() : 720;
        if (stub.rotation % 180 != 0) { int w = width; width = height; height = w; }
        if (width > MAX_WIDTH) { height = height * MAX_WIDTH / width; width = MAX_WIDTH; }
        try {
            mRecorder = new FFmpegFrameRecorder(stub.file, width & ~1, height & ~1, 0);
            mRecorder.setFormat("mp4");
            mRecorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
            mRecorder.setFrameRate(FRAME_RATE);
            mRecorder.setVideoBitrate(400_000);
            mRecorder.start();
            stub.videoFrameRate = FRAME_RATE;
            return true;
        } catch (Exception e) {
            LOG.w("prepareMediaRecorder:", "Could not open the encoder.", e);
            mError = e;
            mRecorder = null;
            return false;
        }
    }

    @Override
    protected void onStart() {
        if (!prepareMediaRecorder(mResult)) {
            mResult = null;
            stop(false);
            return;
        }
        final FFmpegFrameRecorder recorder = mRecorder;
        final int width = recorder.getImageWidth(), height = recorder.getImageHeight();
        mRunning = true;
        // The frames written here are generated plain colours, not the camera images the library
        // records; this loop runs until onStop clears mRunning.
        mThread = new Thread(() -> {
            Frame frame = new Frame(width, height, Frame.DEPTH_UBYTE, 3);
            long start = System.currentTimeMillis();
            try {
                for (int index = 0; mRunning; index++) {
                    long due = start + index * 1000L / FRAME_RATE;
                    long now = System.currentTimeMillis();
                    if (due > now) Thread.sleep(due - now);
                    fill((ByteBuffer) frame.image[0], frame.imageStride, width, height, index);
                    recorder.record(frame);
                }
            } catch (Exception e) {
                LOG.w("onStart:", "Recording failed.", e);
                mError = e;
            }
        }, "FullVideoRecorder");
        mThread.start();
        dispatchVideoRecordingStart();
    }

    /** A plain frame: its colour turns with the time, a light bar marks the middle. */
    private static void fill(ByteBuffer buffer, int stride, int width, int height, int index) {
        byte b = (byte) (index * 7), g = (byte) (128 + index * 3), r = (byte) (255 - index * 5);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = y * stride + x * 3;
                boolean bar = Math.abs(x - width / 2) < width / 40;
                buffer.put(at, bar ? (byte) 230 : b);
                buffer.put(at + 1, bar ? (byte) 230 : g);
                buffer.put(at + 2, bar ? (byte) 230 : r);
            }
        }
    }

    @Override
    protected void onStop(boolean isCameraShutdown) {
        if (mRecorder != null) {
            dispatchVideoRecordingEnd();
            mRunning = false;
            try {
                mThread.join();
                mRecorder.stop();
                mRecorder.release();
            } catch (Exception e) {
                LOG.w("stop:", "Error while closing the encoder.", e);
                mResult = null;
                if (mError == null) mError = e;
            }
            mRecorder = null;
            mThread = null;
        }
        dispatchResult();
    }
}
