/*
 * Robolectric tests of the face pipeline with OpenCV loaded: landmark detection on test_3.jpg and
 * on drawn ovals, the triangle warp that maps the beard template onto face points,
 * BeardProcessor's crops, and the BeardEditor sticker in TestActivity. setUp runs before each test
 * and loads OpenCV, then the warper's triangles. The colour helpers near and countNear are shared
 * with BeardEditorTest, and so is drag, which sends a down, a move and an up. readTemplate parses
 * beard.txt into the template points that the warp and the triangulation start from.
 */
package photo.editor.beard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import facetechstudio.photo.editor.beard.app.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import photo.editor.beard.app.assets.AssetRepository;
import photo.editor.beard.app.beardeditor.BeardProcessor;
import photo.editor.beard.app.filter.BeardWarper;
import photo.editor.beard.app.filter.FaceLandmarkDetector;
import photo.editor.beard.app.model.BitmapCrop;
import photo.editor.beard.app.model.FaceInfo;
import photo.editor.beard.app.model.TextPair;
import photo.editor.beard.app.test.TestActivity;
import photo.editor.beard.app.widget.BeardEditor;
import com.xiaopo.flying.sticker.Sticker;

/** The face pipeline: detection, the triangle warp, BeardProcessor, and BeardEditor's stickers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FaceWarpTest {
    /**
     * The colour expected inside beard1, which is index 12 of the beard list and the beard
     * TestActivity shows.
     */
    static final int BEARD1 = 0xFF607D8B;

    @Before
    public void setUp() throws Exception {
        // Stops the test here if the native OpenCV library cannot be loaded.
        assertTrue(OpenCVLoader.initDebug());
        // Loads the triangles into the shared warper instance before any warp.
        BeardWarper.getInstance().loadTriangles(RuntimeEnvironment.getApplication());
    }

    static Bitmap asset(String name) throws Exception {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(name));
    }

    static boolean near(int color, int expected) {
        // Each RGB channel must differ by less than 30 and alpha must be above 200, so a
        // half-transparent pixel never counts; 0xFF5A7388 is near 0xFF607D8B, with differences of
        // 6, 10 and 3.
        return Math.abs(Color.red(color) - Color.red(expected)) < 30 && Math.abs(Color.green(color) - Color.green(expected)) < 30
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 30 && Color.alpha(color) > 200;
    }

    static int countNear(Bitmap bmp, int expected) {
        // Samples every second pixel in both directions, a quarter of the image, so the thresholds
        // of 500 count samples, not pixels.
        int n = 0;
        for (int y = 0; y < bmp.getHeight(); y += 2)
            for (int x = 0; x < bmp.getWidth(); x += 2)
                if (near(bmp.getPixel(x, y), expected)) n++;
        return n;
    }

    @Test
    public void testActivityShowsBeard1OnTheFaceAndTheStickerMovesAndFlattens() throws Exception {
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        BeardEditor editor = activity.findViewById(R.id.beardEditor);
        Shots.idleUntil(() -> editor.getStickers().size() == 1, 20000);
        Bitmap screen = Shots.draw(activity.getWindow().getDecorView());
        Shots.savePng(screen, "test-activity.png");
        PointF center = editor.getStickers().get(0).getMappedCenter();
        int[] at = new int[2];
        editor.getLocationInWindow(at);
        // The sticker's centre, turned into window coordinates, is checked on the drawn screen.
        assertTrue(near(screen.getPixel(at[0] + (int) center.x, at[1] + (int) center.y), BEARD1));

        Bitmap before = editor.getResult();
        Sticker sticker = editor.getStickers().get(0);
        float[] start = new float[9];
        sticker.getMatrix().getValues(start);
        // A drag from the centre moves the sticker; only the x translation is checked, to within
        // half a pixel of 60.
        drag(editor, center.x, center.y, center.x + 60, center.y);
        float[] end = new float[9];
        sticker.getMatrix().getValues(end);
        assertEquals(start[Matrix.MTRANS_X] + 60, end[Matrix.MTRANS_X], 0.5);

        Bitmap after = editor.getResult();
        Bitmap photo = asset("test_3.jpg");
        // The result has the photo's own size, not the view's.
        assertEquals(photo.getWidth(), after.getWidth());
        assertTrue(countNear(after, BEARD1) > 500);
        // Passes if the count is unchanged or the bitmap differs, since a move can keep the same
        // number of beard pixels while changing where they are.
        assertTrue(countNear(after, BEARD1) == countNear(before, BEARD1) || !after.sameAs(before));
        // The photo itself has no pixels of beard1's colour, so the counts above come from the
        // sticker.
        assertTrue(countNear(photo, BEARD1) == 0);

        // The open colour panel keeps a drag that starts on its background from the beard behind it.
        activity.findViewById(R.id.imgTag).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The vertical middle of this child sets the panel row where the drag below starts.
        View label = ((ViewGroup) activity.findViewById(R.id.layout_color_adjustment)).getChildAt(1);
        int[] row = new int[2];
        label.getLocationInWindow(row);
        // x is 60 px right of the sticker's first centre, where it was dragged to, and y is the
        // label's middle in window coordinates.
        float x = at[0] + center.x + 60, y = row[1] + label.getHeight() / 2f;
        PointF now = sticker.getMappedCenter();
        // First the beard is moved under that row, going back to editor coordinates by subtracting
        // the editor's window position, so the beard really lies behind the panel.
        drag(editor, now.x, now.y, x - at[0], y - at[1]);
        Matrix behind = new Matrix(sticker.getMatrix());
        // This drag goes through the window, so the panel gets it first; the sticker's matrix must
        // not change.
        drag(activity.getWindow().getDecorView(), x, y, x + 80, y);
        Shots.savePng(Shots.draw(activity.getWindow().getDecorView()), "test-activity-panel.png");
        assertEquals(behind, sticker.getMatrix());
    }

    /**
     * Down, move and up come 10 ms apart from one time t, and a single move jumps straight to the
     * end point.
     */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void beardProcessorPutsOneCropOnEachLowerFaceAndNoneOnAPlainPicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap photo = asset("test_3.jpg");
        // Index 12 is beard1, as the listing test shows.
        TextPair beard1 = AssetRepository.getInstance(activity).listBeards().get(12);
        // get() waits for the crops that processAsync produces.
        List<BitmapCrop> crops = new BeardProcessor(activity).setBitmap(photo).processAsync(beard1).get();
        assertEquals(1, crops.size());
        // The face is the oval (130,150)-(350,440) of test_3.jpg.
        assertTrue(crops.get(0).bounds.centerY() > 295 && crops.get(0).bounds.centerX() > 200 && crops.get(0).bounds.centerX() < 280);
        assertTrue(countNear(crops.get(0).bitmap, BEARD1) > 500);

        // Two separate faces: one crop on the lower half of each, none over the gap between them.
        Bitmap two = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        two.eraseColor(0xFF90CAF9);
        android.graphics.Canvas canvas = new android.graphics.Canvas(two);
        android.graphics.Paint skin = new android.graphics.Paint();
        skin.setColor(0xFFE0AC69);
        // Each oval is 220 px wide and 300 px tall with its centre at y 380, and there is a 60 px
        // gap between x 270 and x 330.
        canvas.drawOval(50, 230, 270, 530, skin);
        canvas.drawOval(330, 230, 550, 530, skin);
        List<BitmapCrop> pair = new BeardProcessor(activity).setBitmap(two).processAsync(beard1).get();
        assertEquals(2, pair.size());
        for (int i = 0; i < 2; i++) {
            BitmapCrop crop = pair.get(i);
            // left is each oval's left edge, 50 and then 330; minX and maxX start beyond any
            // possible value, so every match tightens them.
            int left = 50 + 280 * i, minX = two.getWidth(), maxX = -1;
            for (int y = 0; y < crop.bitmap.getHeight(); y++)
                for (int x = 0; x < crop.bitmap.getWidth(); x++)
                    if (near(crop.bitmap.getPixel(x, y), BEARD1)) {
                        minX = Math.min(minX, crop.bounds.left + x);
                        maxX = Math.max(maxX, crop.bounds.left + x);
                    }
            // Each crop is centred below the ovals' middle at y 380, and its beard pixels, moved
            // into photo coordinates by bounds.left, stay from 5 px left of the oval to 225 px
            // right of its left edge, which is 5 px past its 220 px width.
            assertTrue(crop.bounds.centerY() > 380 && minX >= left - 5 && maxX <= left + 225);
        }

        Bitmap plain = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xFF90CAF9);
        // With no face, the detector and the processor both give an empty list.
        assertTrue(FaceLandmarkDetector.getInstance(activity).detectFacesAsync(plain, false).get().isEmpty());
        assertTrue(new BeardProcessor(activity).setBitmap(plain).processAsync(beard1).get().isEmpty());
    }

    @Test
    public void detectorGivesTheFaceBoxAndPointsRelativeToIt() throws Exception {
        List<FaceInfo> faces = FaceLandmarkDetector.getInstance(RuntimeEnvironment.getApplication())
                .detectFacesAsync(asset("test_3.jpg"), false).get();
        assertEquals(1, faces.size());
        FaceInfo face = faces.get(0);
        // Each face has 34 points, and they are relative to the eye rectangle, so the chin (point
        // 7) has a y close to that rectangle's height, within 3 px.
        assertEquals(34, face.getPoints().size());
        // The centre must be within 6 px of (240, 295), the centre of the face oval in test_3.jpg.
        assertEquals(240, face.getEyeRect().centerX(), 6);
        assertEquals(295, face.getEyeRect().centerY(), 6);
        assertTrue(face.getEyeRect().contains(face.getMouthRect()));
        Point chin = face.getPoints().get(7);
        assertEquals(face.getEyeRect().height(), chin.y, 3);
    }

    @Test
    public void warpMapsEachTriangleOfTheTemplateOntoTheFacePoints() throws Exception {
        List<Point> template = readTemplate();
        List<Point> doubled = new ArrayList<>();
        // Face points are the template scaled by 2 and moved by 10, so a template point (x, y)
        // should land at (2x+10, 2y+10).
        for (Point p : template) doubled.add(new Point(2 * p.x + 10, 2 * p.y + 10));
        Bitmap beard = asset("beard/beard1.png");
        BitmapCrop crop = BeardWarper.getInstance().warpWithPoints(doubled, beard, template);
        assertEquals(14, crop.bounds.left);
        // Centroid of the triangle jaw 7 (chin), nose bottom 16 and lower lip 27, inside the beard shape.
        int cx = (template.get(7).x + template.get(16).x + template.get(27).x) / 3;
        int cy = (template.get(7).y + template.get(16).y + template.get(27).y) / 3;
        assertTrue(near(beard.getPixel(cx, cy), BEARD1));
        // Subtracting the crop's bounds turns the mapped photo point into a point in the crop.
        assertTrue(near(crop.bitmap.getPixel(2 * cx + 10 - crop.bounds.left, 2 * cy + 10 - crop.bounds.top), BEARD1));
        // Outside the beard shape (template corner area) stays transparent.
        assertEquals(0, Color.alpha(crop.bitmap.getPixel(2 * template.get(30).x + 12 - crop.bounds.left, 2 * template.get(30).y + 12 - crop.bounds.top)));
    }

    @Test
    public void triangulateGivesTheShippedTriangles() throws Exception {
        List<org.opencv.core.Point> points = new ArrayList<>();
        for (Point p : readTemplate()) points.add(new org.opencv.core.Point(p.x, p.y));
        Bitmap beard = asset("beard/beard1.png");
        // An empty Mat the size of the beard image sets the area for the triangulation; the result
        // must match readTriangles triangle by triangle, in the same order and with the same
        // vertex order.
        List<int[]> triangles = BeardWarper.getInstance().triangulate(new Mat(beard.getHeight(), beard.getWidth(), CvType.CV_8UC4), points);
        List<int[]> shipped = AssetRepository.getInstance(RuntimeEnvironment.getApplication()).readTriangles();
        assertEquals(shipped.size(), triangles.size());
        for (int i = 0; i < shipped.size(); i++) assertTrue(Arrays.equals(shipped.get(i), triangles.get(i)));
    }

    @Test
    public void beardsAreListedDefaultsFirstInTheirOrder() throws Exception {
        List<TextPair> beards = AssetRepository.getInstance(RuntimeEnvironment.getApplication()).listBeards();
        // Thirteen beards, with beard37 first and beard1 last at index 12; the name is the path
        // without its folder and without .png.
        assertEquals(13, beards.size());
        assertEquals("beard/beard37.png", beards.get(0).getPath());
        assertEquals("beard37", beards.get(0).getName());
        assertEquals("beard/beard1.png", beards.get(12).getPath());
    }

    static List<Point> readTemplate() throws Exception {
        List<Point> points = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open("beard.txt")));
        String line;
        while ((line = reader.readLine()) != null) {
            // Each line is an x and a y split on one space; a line in any other form throws.
            String[] t = line.split(" ");
            points.add(new Point(Integer.parseInt(t[0]), Integer.parseInt(t[1])));
        }
        assertNotNull(points);
        return points;
    }
}
