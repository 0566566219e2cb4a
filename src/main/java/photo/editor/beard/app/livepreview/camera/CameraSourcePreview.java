/*
 * Hosts a SurfaceView that fills this group and starts a CameraSource on it only when two things
 * have both happened: start() has been called and the surface has been created. Whichever of the
 * two comes second calls startIfReady. That method starts the camera on the surface's holder,
 * gives the overlay the frame size and facing, clears the overlay and then notifies the ready
 * listener. The two flags are the state these callbacks share, and a start request is used up by
 * one successful start.
 */
package photo.editor.beard.app.livepreview.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

import photo.editor.beard.app.livepreview.GraphicOverlay;

/**
 * Holds the camera's preview surface, with the overlay laid over it; the camera starts once the
 * surface exists.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    /**
     * Set by start() and cleared after a successful start, so each request starts the camera at
     * most once.
     */
    private boolean startRequested;
    /**
     * Follows the surface's lifetime through the holder callback; the camera can start only while
     * this is true.
     */
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;
    private OnReadyListener onReadyListener;

    public interface OnReadyListener {
        void onReady();
    }

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                try {
                    // Handles the case where start() ran before the surface existed; the request
                    // that was waiting is carried out here.
                    startIfReady();
                } catch (IOException e) {
                    // The callback cannot throw IOException, so a failed start is only logged, and
                    // startRequested stays true.
                    Log.e(TAG, "Could not start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void setOnReadyListener(OnReadyListener listener) {
        this.onReadyListener = listener;
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        startRequested = true;
        // Returns without starting if the surface does not exist yet, and surfaceCreated finishes
        // the start later; an IOException from the camera reaches the caller here.
        startIfReady();
    }

    public void stop() {
        // Does nothing before the first start(), when no CameraSource is held.
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    private void startIfReady() throws IOException {
        // Both orders end here, for example start() then surfaceCreated, or the reverse; only the
        // second of the two calls gets past this check.
        if (!startRequested || !surfaceAvailable) {
            return;
        }
        cameraSource.start(surfaceView.getHolder());
        if (overlay != null) {
            // Read after cameraSource.start, so the overlay gets the values of the running source.
            overlay.setSourceInfo(cameraSource.getFrameWidth(), cameraSource.getFrameHeight(),
                    cameraSource.getCameraFacing());
            overlay.clear();
        }
        // Cleared only after start succeeds; if start throws, the request is kept and a later
        // surfaceCreated tries it again.
        startRequested = false;
        if (onReadyListener != null) {
            onReadyListener.onReady();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child, here the single SurfaceView, fills the whole group at its own origin,
            // sized right-left by bottom-top.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
