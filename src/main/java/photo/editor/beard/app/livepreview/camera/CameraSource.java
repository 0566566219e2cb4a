/*
 * Drives android.hardware.Camera. start opens the camera of the set facing, picks the preview size
 * nearest 640x480 in NV21, works out the frame rotation for the current display and starts the
 * preview on the given surface. Frames come back in two reusable callback buffers, and each buffer
 * is handed back to the camera only once its frame has been processed on the single worker thread.
 * stop and that hand-back are synchronized on this object, so a buffer is never given to a
 * released camera.
 */
package photo.editor.beard.app.livepreview.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import photo.editor.beard.app.livepreview.FrameProcessor;
import photo.editor.beard.app.livepreview.GraphicOverlay;

/**
 * Opens the camera of the chosen facing (0 back, 1 front), shows its preview on a surface and hands
 * each preview frame (NV21) with its metadata to the frame processor, one at a time: frames that
 * arrive while one is processed are dropped.
 */
public class CameraSource {
    private static final String TAG = "CameraSource";
    private static final int WANTED_WIDTH = 640;
    private static final int WANTED_HEIGHT = 480;

    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    private final ExecutorService processingExecutor = Executors.newSingleThreadExecutor();
    private Camera camera;
    /**
     * Read by start and stamped on each frame's metadata; a new value only switches the camera
     * after a stop and a start.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int previewWidth;
    private int previewHeight;
    private int rotation;
    private FrameProcessor processor;
    /**
     * volatile because it is set on the camera callback thread and cleared on the worker, so the
     * next callback sees that the worker is free.
     */
    private volatile boolean processing;

    public CameraSource(Activity activity, GraphicOverlay graphicOverlay) {
        this.activity = activity;
        this.graphicOverlay = graphicOverlay;
    }

    public synchronized void start(SurfaceHolder holder) throws IOException {
        // A second start while the camera is open is ignored.
        if (camera != null) {
            return;
        }
        int id = findCamera(facing);
        if (id == -1) {
            throw new IOException("Could not find requested camera.");
        }
        camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        // Read back because the camera may not keep the size asked for; the buffers and the
        // metadata use this actual size.
        Camera.Size actual = camera.getParameters().getPreviewSize();
        previewWidth = actual.width;
        previewHeight = actual.height;
        // Worked out once here, so a display rotation after start shows only at the next start.
        rotation = frameRotation(id);

        // NV21 uses 12 bits per pixel: 640x480 gives 640*480*12/8 = 460800 bytes.
        int bufferSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        // Two buffers, so the camera can fill one while the other is being processed.
        for (int i = 0; i < 2; i++) {
            camera.addCallbackBuffer(new byte[bufferSize]);
        }
        camera.setPreviewCallbackWithBuffer(this::onPreviewFrame);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    private void onPreviewFrame(byte[] data, Camera previewCamera) {
        // Copied to a local, so a setProcessor on another thread can't change which processor gets
        // this frame.
        FrameProcessor frameProcessor = processor;
        if (frameProcessor == null || processing) {
            // Handing the buffer straight back is how the frame is dropped; without it the camera
            // would run out of buffers and deliver no more frames.
            previewCamera.addCallbackBuffer(data);
            return;
        }
        processing = true;
        FrameMetadata metadata = new FrameMetadata(previewWidth, previewHeight, rotation, facing);
        processingExecutor.execute(() -> {
            try {
                frameProcessor.processFrame(ByteBuffer.wrap(data), metadata, graphicOverlay);
            } catch (Exception e) {
                Log.e(TAG, "Frame processing failed", e);
            } finally {
                processing = false;
                synchronized (CameraSource.this) {
                    // The buffer goes back only if this camera is still the open one, since after
                    // stop the old camera has been released.
                    if (camera == previewCamera) {
                        previewCamera.addCallbackBuffer(data);
                    }
                }
            }
        });
    }

    public synchronized void stop() {
        if (camera != null) {
            camera.stopPreview();
            // The callback is cleared before release, so no more frames arrive for this camera.
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
        if (processor != null) {
            processor.stop();
        }
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getCameraFacing() {
        return facing;
    }

    public void setProcessor(FrameProcessor processor) {
        if (this.processor != null) {
            // The processor being replaced is stopped first.
            this.processor.stop();
        }
        this.processor = processor;
    }

    public FrameProcessor getProcessor() {
        return processor;
    }

    /** Width and height of the frames as the processor sees them, turned upright. */
    public int getFrameWidth() {
        // Example: a 640x480 preview at a rotation of 90 gives frames 480 wide and 640 high.
        return rotation % 180 == 0 ? previewWidth : previewHeight;
    }

    public int getFrameHeight() {
        return rotation % 180 == 0 ? previewHeight : previewWidth;
    }

    public synchronized void setFlash(boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public synchronized String getFlashMode() {
        return camera == null ? null : camera.getParameters().getFlashMode();
    }

    public synchronized boolean supportsFlash() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /** The supported size nearest to 640x480. */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            // The score is the sum of the width and height gaps: 720x480 scores 80 and 800x600
            // scores 280, so 720x480 wins; on a tie the size listed first is kept.
            int diff = Math.abs(size.width - WANTED_WIDTH) + Math.abs(size.height - WANTED_HEIGHT);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** Degrees a frame is turned clockwise to stand upright on the current display. */
    private int frameRotation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera adds the display angle and a back camera subtracts it. Example: a
            // back camera at 90 with the display at 0 gives 90; a front camera at 270 with the
            // display at 90 gives (270+90)%360 = 0.
            return (info.orientation + degrees) % 360;
        }
        // Adding 360 keeps the value non-negative before the modulo: 90 - 270 + 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }
}
