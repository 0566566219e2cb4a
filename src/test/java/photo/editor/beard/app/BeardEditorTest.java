/*
 * Robolectric tests that drive the beard editor from start to finish and check the beard sticker
 * by reading pixels from the drawn window. A photo is picked through the main menu's gallery card,
 * and the intent that results opens BeardEditorActivity. The helpers work in order: pick, open,
 * wait for one sticker, find its centre on screen, then sample or touch there. setUp must run
 * first, because it sets up the preference store, device storage and the storage and camera
 * permissions.
 */
package photo.editor.beard.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import facetechstudio.photo.editor.beard.app.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import photo.editor.beard.app.beardeditor.BeardEditorActivity;
import photo.editor.beard.app.filter.PreferenceStore;
import photo.editor.beard.app.filter.UriPathResolver;
import photo.editor.beard.app.widget.BeardEditor;
import photo.editor.beard.app.widget.ColorFilterSticker;

/** The beard editor, opened from the gallery card with a picked photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BeardEditorTest {
    /**
     * Colours expected at the sticker's centre for the first and second entries of the beard list;
     * near() allows each channel to differ by less than 30.
     */
    static final int BEARD37 = 0xFF212121;
    static final int BEARD38 = 0xFF3E2723;

    @Before
    public void setUp() throws Exception {
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        Shots.deviceStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Picks the content Uri through the gallery card and gives the editor's start intent. */
    static Intent pickThroughMainMenu(byte[] photo) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the card is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cardFromPhoto).performClick();
        Shots.idle();
        // The click starts a picker for a result; its intent is needed so that the result below
        // matches that request.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves these bytes for this Uri, so the app reads the test photo as
        // if it came from the media store.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Gives back what MainActivity started after handling the result; the caller expects
        // BeardEditorActivity.
        return shadowOf(main).getNextStartedActivity();
    }

    private static PointF onScreen(BeardEditorActivity activity, BeardEditor editor) {
        // The mapped centre is in the editor's own coordinates; adding the editor's window
        // position gives window coordinates, so an editor at (0, 120) with centre (180, 200) gives
        // (180, 320).
        PointF center = editor.getStickers().get(0).getMappedCenter();
        int[] at = new int[2];
        editor.getLocationInWindow(at);
        return new PointF(at[0] + center.x, at[1] + center.y);
    }

    private static int screenPixel(Activity activity, PointF p) {
        // Samples the bitmap that Shots.draw gives for the whole decor view, so whatever lies on
        // top at that point is what gets compared.
        return Shots.draw(activity.getWindow().getDecorView()).getPixel((int) p.x, (int) p.y);
    }

    @Test
    public void pathsResolveFromFileUrisAndContentIsCopied() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // A file Uri resolves straight to its path; a content Uri with no path gives null, and its
        // content must be copied instead.
        assertEquals(file.getPath(), UriPathResolver.getPath(RuntimeEnvironment.getApplication(), Uri.fromFile(file)));
        Uri content = Uri.parse("content://media/external/images/media/9");
        assertNull(UriPathResolver.getPath(RuntimeEnvironment.getApplication(), content));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[]{4, 5}));
        String copy = UriPathResolver.copyUriToTempPath(RuntimeEnvironment.getApplication(), content);
        assertTrue(copy.startsWith(RuntimeEnvironment.getApplication().getCacheDir().getPath()));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(copy).toPath()));
    }

    @Test
    public void pickedPhotoGetsABeardThatIsTunedComparedResetAndSaved() throws Exception {
        byte[] photo = Files.readAllBytes(new File("src/main/assets/test_3.jpg").toPath());
        Intent start = pickThroughMainMenu(photo);
        assertEquals(BeardEditorActivity.class.getName(), start.getComponent().getClassName());
        BeardEditorActivity activity = Robolectric.buildActivity(BeardEditorActivity.class, start).setup().get();
        BeardEditor editor = activity.findViewById(R.id.beardEditor);
        // Waits for exactly one sticker, since test_3.jpg holds a single face.
        Shots.idleUntil(() -> editor.getStickers().size() == 1, 20000);
        PointF beard = onScreen(activity, editor);
        Shots.savePng(Shots.draw(activity.getWindow().getDecorView()), "beard-editor.png");
        // The first entry of the beard list is the default, so its colour shows at the sticker's
        // centre.
        assertTrue(FaceWarpTest.near(screenPixel(activity, beard), BEARD37));

        RecyclerView beards = activity.findViewById(R.id.rvBeard);
        // Selects position 1 of the beard list; the wait that follows lets the new beard be drawn
        // before the pixel is read.
        beards.findViewHolderForAdapterPosition(1).itemView.performClick();
        Shots.idleUntil(() -> FaceWarpTest.near(screenPixel(activity, beard), BEARD38), 20000);

        Bitmap plain = editor.getResult();
        ((SeekBar) activity.findViewById(R.id.sbBrightnes)).setProgress(200);
        assertEquals(100, ((ColorFilterSticker) editor.getStickers().get(0)).brightness);
        // Comparing with the earlier result shows that brightness reaches the output image, not
        // only the screen.
        assertFalse(editor.getResult().sameAs(plain));

        // The round buttons are pressed through the window, under their words.
        View compare = activity.findViewById(R.id.fabCompare);
        int[] at = new int[2];
        compare.getLocationInWindow(at);
        View root = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Presses 50 px in from the button's corner in the window; while it is held, the centre no
        // longer shows beard38.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 50, at[1] + 50, 0));
        assertFalse(FaceWarpTest.near(screenPixel(activity, beard), BEARD38));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, at[0] + 50, at[1] + 50, 0));
        // After release, the centre must not be the skin colour 0xFFE0AC69, which shows the beard
        // is drawn there.
        assertFalse(FaceWarpTest.near(screenPixel(activity, beard), 0xFFE0AC69));

        // Copied so the comparison after reset is against the placement from before the drag.
        Matrix placed = new Matrix(editor.getStickers().get(0).getMatrix());
        // Starts 150 px above the beard's centre and moves 80 px to the right.
        FaceWarpTest.drag(editor, beard.x, beard.y - 150, beard.x + 80, beard.y - 150);
        assertFalse(placed.equals(editor.getStickers().get(0).getMatrix()));
        // Reset is tapped at its middle; afterwards the placement, the brightness and the bar are
        // all back at their starting values.
        tap(activity, activity.findViewById(R.id.fabReset), 0.5f);
        Shots.idle();
        assertEquals(placed, editor.getStickers().get(0).getMatrix());
        assertEquals(0, ((ColorFilterSticker) editor.getStickers().get(0)).brightness);
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.sbBrightnes)).getProgress());

        // Saving starts ShareActivity with the path of the file that was written.
        activity.findViewById(R.id.imgSave).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra(ShareActivity.EXTRA_IMAGE_PATH));
        // The file is a JPEG in a folder named Beard App; over 500 samples near beard38 show that
        // the beard is in the saved image.
        assertEquals("Beard App", saved.getParentFile().getName());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        assertTrue(FaceWarpTest.countNear(result, BEARD38) > 500);
    }

    /** A tap through the window at a fraction of the view's width, at its middle height. */
    static void tap(Activity activity, View view, float fraction) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // x is at the given fraction across the view and y at its vertical middle; for example, a
        // 300 px bar at window x 30 with fraction 0.05 gives x = 45.
        float x = at[0] + fraction * view.getWidth(), y = at[1] + view.getHeight() / 2f;
        // Down and up are 5 ms apart from the same down time, so together they make a tap.
        long t = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theOpenColourPanelLiesAboveTheRoundButtonsAndItsBarsTakeTapsEndToEnd() throws Exception {
        Intent start = pickThroughMainMenu(Files.readAllBytes(new File("src/main/assets/test_3.jpg").toPath()));
        BeardEditorActivity activity = Robolectric.buildActivity(BeardEditorActivity.class, start).setup().get();
        BeardEditor editor = activity.findViewById(R.id.beardEditor);
        Shots.idleUntil(() -> editor.getStickers().size() == 1, 20000);
        // Opens the colour panel; the looper then runs one second of posted and timed work before
        // anything is measured.
        activity.findViewById(R.id.imgTag).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Shots.savePng(Shots.draw(activity.getWindow().getDecorView()), "beard-editor-panel.png");

        SeekBar brightness = activity.findViewById(R.id.sbBrightnes);
        // Taps near both ends of the bar; progress below 40 and then above 160 shows the bar, and
        // not the round buttons under it, gets taps across its whole width.
        tap(activity, brightness, 0.05f);
        assertTrue(brightness.getProgress() < 40);
        tap(activity, brightness, 0.95f);
        assertTrue(brightness.getProgress() > 160);
    }

    @Test
    public void aPhotoWithNoFaceSaysSo() throws Exception {
        // A plain blue 200 by 300 PNG with no face in it.
        File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sky.png");
        Bitmap sky = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        sky.eraseColor(0xFF90CAF9);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(plain)) {
            sky.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BeardEditorActivity.class)
                .putExtra(MainActivity.EXTRA_IMAGE_PATH, plain.getPath());
        BeardEditorActivity activity = Robolectric.buildActivity(BeardEditorActivity.class, start).setup().get();
        // A photo without a face must end in a dialog whose message is no_face_was_found, with no
        // sticker added.
        Shots.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_face_was_found),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, ((BeardEditor) activity.findViewById(R.id.beardEditor)).getStickers().size());
    }
}
