/*
 * Drives LivePreviewActivity through Robolectric's camera shadow. setUp registers a back and a
 * front camera, and surfaceCreated fires the preview surface's callbacks so the activity opens one
 * of them. feed draws a bitmap into an NV21 buffer and hands it to that camera's preview callback.
 * Each test then idles until the drawn window shows enough pixels of a beard colour, and checks
 * the beard list, flash, camera switch, saving a shot and the permission path. The Camera object
 * is read again through reflection after every switch, because a switch opens a different Camera.
 */
package photo.editor.beard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import facetechstudio.photo.editor.beard.app.R;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import photo.editor.beard.app.filter.BeardWarper;
import photo.editor.beard.app.filter.PreferenceStore;
import photo.editor.beard.app.livepreview.LivePreviewActivity;
import photo.editor.beard.app.livepreview.camera.CameraSource;
import photo.editor.beard.app.livepreview.camera.CameraSourcePreview;
import photo.editor.beard.app.myphoto.ViewPhotoActivity;

/** The live camera: Camera's shadow stands in for the device, frames go to its preview callback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LivePreviewTest {
    @Before
    public void setUp() throws Exception {
        // OpenCV must load before any frame is processed. The triangles and preference store are
        // loaded in every test, because Robolectric gives each test a fresh application.
        assertTrue(OpenCVLoader.initDebug());
        BeardWarper.getInstance().loadTriangles(RuntimeEnvironment.getApplication());
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        Shots.deviceStorage();
        // Ids 0 and 1 get facing 0 and 1, which are Android's back and front constants. So id 0 is
        // the back camera the activity opens first, and id 1 is the front camera the switch picks.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    private static void grant() {
        // These are the same three permissions the activity requests. Granting them before setup
        // lets the camera start without going through the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The preview's surface comes into being, as the window would make it. */
    private static Camera surfaceCreated(LivePreviewActivity activity) throws Exception {
        CameraSourcePreview preview = activity.findViewById(R.id.firePreview);
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        // Robolectric never creates a real surface, so every callback registered on the fake
        // holder is invoked by hand, the preview's included. This is what makes the activity start
        // its camera.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return camera(activity);
    }

    private static Camera camera(LivePreviewActivity activity) throws Exception {
        // Reads the activity's private cameraSource field, then that source's private camera
        // field. It must be called again after a camera switch, because the source then holds a
        // new Camera.
        Field source = LivePreviewActivity.class.getDeclaredField("cameraSource");
        source.setAccessible(true);
        Field camera = CameraSource.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(source.get(activity));
    }

    /** Feeds one NV21 frame of the picture, drawn on a plain background, and waits for its overlay. */
    private static void feed(Camera camera, Bitmap picture) throws Exception {
        // The frame uses the camera's current preview size, so the NV21 buffer has the length the
        // activity expects for it.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF90CAF9);
        if (picture != null) {
            // Scales to fit with the aspect ratio kept, centred horizontally and aligned to the
            // top. For example, a 400x400 picture on a 640x480 frame gets scale min(1.6, 1.2) =
            // 1.2, is drawn 480 wide and is shifted (640 - 480) / 2 = 80 to the right. A null
            // picture leaves only the background, which gives a frame with no face.
            float scale = Math.min(size.width / (float) picture.getWidth(), size.height / (float) picture.getHeight());
            Canvas canvas = new Canvas(frame);
            canvas.translate((size.width - picture.getWidth() * scale) / 2, 0);
            canvas.scale(scale, scale);
            canvas.drawBitmap(picture, 0, 0, null);
        }
        // Calls the shadow's preview callback with the buffer. The caller still has to idle until
        // the overlay updates.
        shadowOf(camera).invokePreviewCallback(nv21(frame));
    }

    /**
     * Converts ARGB to NV21. A full-resolution Y plane of w*h bytes is followed by interleaved V,U
     * pairs, one pair per 2x2 block, for w*h*3/2 bytes in all. w and h are assumed to be even.
     */
    static byte[] nv21(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = frame.getPixel(x, y), r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // Integer BT.601 luma, clamped to the 0..255 byte range.
                out[y * w + x] = (byte) Math.max(0, Math.min(255, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                // Chroma comes only from the top-left pixel of each 2x2 block. For w = 4 and h =
                // 2, pixel (2,0) writes V at 8 + 0 + 2 = 10 and U at 11. A chroma row holds w
                // bytes because it has w/2 pairs.
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = w * h + (y / 2) * w + x;
                    // V is written before U, the order NV21 uses.
                    out[uv] = (byte) Math.max(0, Math.min(255, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                    out[uv + 1] = (byte) Math.max(0, Math.min(255, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                }
            }
        }
        return out;
    }

    /**
     * Counts pixels of the whole drawn window that are near the colour, so the beard overlay is
     * seen on top of the preview.
     */
    private static int beardPixels(LivePreviewActivity activity, int color) {
        return FaceWarpTest.countNear(Shots.draw(activity.getWindow().getDecorView()), color);
    }

    @Test
    public void framesShowTheChosenBeardOnTheFaceAndTheButtonsSwitchFlashAndCamera() throws Exception {
        grant();
        LivePreviewActivity activity = Robolectric.buildActivity(LivePreviewActivity.class).setup().get();
        Camera camera = surfaceCreated(activity);
        Bitmap face = FaceWarpTest.asset("test_3.jpg");
        feed(camera, face);
        // The overlay only appears once the frame has been processed, so the test idles until more
        // than 2000 pixels of BEARD37's colour show.
        Shots.idleUntil(() -> beardPixels(activity, BeardEditorTest.BEARD37) > 2000, 20000);
        Shots.savePng(Shots.draw(activity.getWindow().getDecorView()), "live-preview.png");

        RecyclerView beards = activity.findViewById(R.id.rvBeard);
        // Tapping the second entry picks another beard. A new frame is fed because the overlay
        // follows frames, and BEARD38's colour must then appear.
        beards.findViewHolderForAdapterPosition(1).itemView.performClick();
        Shots.idle();
        feed(camera, face);
        Shots.idleUntil(() -> beardPixels(activity, BeardEditorTest.BEARD38) > 2000, 20000);

        // Flash is forced off first so the tap toggles from a known state. The tap must put the
        // camera's parameters into torch mode.
        camera.getParameters().setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        activity.findViewById(R.id.img_flash).performClick();
        Shots.idle();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        // The back camera, id 0, is the one opened first. The switch must open id 1.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        activity.findViewById(R.id.imgSwitch).performClick();
        Shots.idle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The front camera mirrors the picture and the beard alike: a face left of centre is shown
        // right of centre, with the beard on it.
        Bitmap offCentre = Bitmap.createBitmap(2 * face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap is twice as wide as the face, with the face drawn in the left half. After
        // feed scales it to fit, the face sits left of the frame's centre.
        offCentre.eraseColor(0xFF90CAF9);
        new Canvas(offCentre).drawBitmap(face, 0, 0, null);
        // The Camera is read again because the switch opened a new one.
        feed(camera(activity), offCentre);
        View overlay = activity.findViewById(R.id.fireFaceOverlay);
        // The window is 720 px wide at w360dp xhdpi, so a skin mean x above 460 puts the mirrored
        // face well right of the middle at 360.
        Shots.idleUntil(() -> meanX(Shots.draw(overlay), SKIN) > 460, 20000);
        Shots.savePng(Shots.draw(activity.getWindow().getDecorView()), "live-preview-front.png");
        Bitmap screen = Shots.draw(overlay);
        assertTrue(FaceWarpTest.countNear(screen, BeardEditorTest.BEARD38) > 1000);
        // The beard's mean x must be within 40 px of the skin's. This shows the beard was mirrored
        // together with the face.
        assertEquals(meanX(screen, SKIN), meanX(screen, BeardEditorTest.BEARD38), 40);
    }

    /**
     * Colour whose mean x is taken as the position of the face.
     */
    static final int SKIN = 0xFFE0AC69;

    /**
     * Averages the x of matching pixels on every second row and column, a quarter of all pixels.
     * It returns -1 when nothing matches, which keeps the > 460 check false.
     */
    private static float meanX(Bitmap screen, int color) {
        long sum = 0, n = 0;
        for (int y = 0; y < screen.getHeight(); y += 2)
            for (int x = 0; x < screen.getWidth(); x += 2)
                if (FaceWarpTest.near(screen.getPixel(x, y), color)) { sum += x; n++; }
        return n == 0 ? -1 : sum / (float) n;
    }

    @Test
    public void aShotWithAFaceIsSavedAndOpenedAndOneWithoutSaysSo() throws Exception {
        grant();
        LivePreviewActivity activity = Robolectric.buildActivity(LivePreviewActivity.class).setup().get();
        Camera camera = surfaceCreated(activity);
        feed(camera, FaceWarpTest.asset("test_3.jpg"));
        Shots.idleUntil(() -> beardPixels(activity, BeardEditorTest.BEARD37) > 2000, 20000);
        // Once the beard shows, the shot must save the frame and open the viewer on the saved
        // file.
        activity.findViewById(R.id.imgShot).performClick();
        Shots.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPhotoActivity.class.getName(), view.getComponent().getClassName());
        // The saved file must sit in a folder named Beard App and decode with more than 500
        // BEARD37 pixels. So the saved image includes the beard, not just the camera frame.
        File saved = new File(view.getStringExtra("key_image_path"));
        assertEquals("Beard App", saved.getParentFile().getName());
        assertTrue(FaceWarpTest.countNear(BitmapFactory.decodeFile(saved.getPath()), BeardEditorTest.BEARD37) > 500);

        Shots.idle();
        // A background-only frame has no face. The sleep and idle give it time to be processed, so
        // the next shot shows the no-face dialog instead of saving.
        feed(camera, null);
        Thread.sleep(300);
        Shots.idle();
        activity.findViewById(R.id.imgShot).performClick();
        Shots.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_face_was_found),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withoutPermissionsItAsksAndStartsTheCameraOnceGrantedAndACameraThatFailsStopsIt() throws Exception {
        // With nothing granted, setup makes the activity request all three permissions.
        ActivityController<LivePreviewActivity> controller = Robolectric.buildActivity(LivePreviewActivity.class).setup();
        LivePreviewActivity activity = controller.get();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // Denied: a beard and the shot button can be tapped, with no camera to take them.
        RecyclerView beards = activity.findViewById(R.id.rvBeard);
        beards.findViewHolderForAdapterPosition(1).itemView.performClick();
        Shots.idle();
        activity.findViewById(R.id.imgShot).performClick();
        Shots.idle();
        // No dialog appears when there is no camera to shoot with.
        assertNull(ShadowDialog.getLatestDialog());
        grant();
        // Request code 1 with result 0, which is PackageManager.PERMISSION_GRANTED. Pausing and
        // resuming then lets the activity start its camera.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        controller.pause().resume();
        assertNotNull(surfaceCreated(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgShot).getVisibility());

        // The second camera faces back too, so switching to a front camera fails to start.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = 0;
        // Registering id 1 as back-facing again leaves no front camera.
        ShadowCamera.addCameraInfo(1, back);
        activity.findViewById(R.id.imgSwitch).performClick();
        Shots.idle();
        // After the failed start, the shot button again brings up no dialog.
        activity.findViewById(R.id.imgShot).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
