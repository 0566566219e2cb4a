package photo.editor.beard.app.beardeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import photo.editor.beard.app.filter.BeardWarper;
import photo.editor.beard.app.filter.FaceLandmarkDetector;
import photo.editor.beard.app.model.BitmapCrop;
import photo.editor.beard.app.model.FaceInfo;
import photo.editor.beard.app.model.TextPair;
import photo.editor.beard.app.widget.BeardEditor;

/**
 * Warps a beard template onto every detected face; face regions and template points are cached
 * between calls.
 */
public class BeardProcessor {
    private final Activity activity;
    /**
     * The Bitmap.
     */
    private Bitmap bitmap = null;
    /**
     * The Beard points.
     */
    private List<Point> beardPoints = new ArrayList<>();
    /**
     * The Regions.
     */
    private List<FaceInfo> regions = new ArrayList<>();

    /**
     * Instantiates a new Beard processor.
     *
     * @param activity the activity
     */
    public BeardProcessor(Activity activity) {
        this.activity = activity;
    }


    /**
     * Sets bitmap.
     *
     * @param bitmap the bitmap
     * @return the bitmap
     */
    public BeardProcessor setBitmap(Bitmap bitmap) {
        // Clearing regions forces detection again for the new bitmap; beardPoints stay cached
        // since they come from a fixed asset.
        this.bitmap = bitmap;
        regions.clear();
        return this;
    }

    /**
     * Process async future.
     *
     * @param beard the beard
     * @return the future
     */
    public Future<List<BitmapCrop>> processAsync(final TextPair beard) {
        // Each call creates its own single-thread executor, so the work runs off the calling
        // thread into a fresh list; the executor is shut down, so its thread ends with the task.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        final List<BitmapCrop> data = new ArrayList<>();
        Future<List<BitmapCrop>> future = executorService.submit(() -> applyBeard(beard, data));
        executorService.shutdown();
        return future;
    }

    private List<BitmapCrop> applyBeard(TextPair beard, List<BitmapCrop> data) throws Exception {
        try {
            // Blocks on the Glide load, so this must not run on the main thread.
            Bitmap beardBitmap = Glide.with(activity)
                    .asBitmap()
                    .load(Uri.parse("file:///android_asset/" + beard.getPath()))
                    .submit()
                    .get();

            if (beardPoints.size() == 0) {
                beardPoints.addAll(loadBeardPoints());
            }

            // Detection runs only when the list is empty, so regions from setRegions are reused
            // and a bitmap with no faces is detected again on every call.
            if (regions.size() == 0) {
                regions.addAll(FaceLandmarkDetector.getInstance(activity)
                        .detectFacesAsync(this.bitmap, false)
                        .get());
            }
            for (FaceInfo face : regions) {
                List<Point> points = new ArrayList<>();
                // Face points are relative to the eye rectangle; translating by its top-left
                // corner gives bitmap coordinates, e.g. (10,5) with the rect at (100,200) becomes
                // (110,205).
                Matrix matrix = new Matrix();
                matrix.preTranslate(face.getEyeRect().left, face.getEyeRect().top);
                for (Point point : face.getPoints()) {
                    points.add(BeardEditor.mapPoint(point, matrix));
                }
                // One crop per face, in region order.
                data.add(BeardWarper.getInstance().warpWithPoints(points, beardBitmap, this.beardPoints));
            }
            return data;
        } catch (ExecutionException | InterruptedException e) {
            // The failure reaches the caller's get() instead of an empty list.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Each line of beard.txt holds two space-separated integers, x then y; a malformed line throws
     * out of the task, and a read failure returns the points read so far.
     */
    private List<Point> loadBeardPoints() {
        List<Point> beardPoints = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("beard.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] tokens = line.split(" ");
                Point point = new Point(Integer.valueOf(tokens[0]), Integer.valueOf(tokens[1]));
                beardPoints.add(point);
            }
            reader.close();

            return beardPoints;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return beardPoints;
    }

    /**
     * Gets bitmap.
     *
     * @return the bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Sets regions.
     *
     * @param regions the regions
     */
    public void setRegions(List<FaceInfo> regions) {
        // Replaces the cached regions so the next run skips detection.
        this.regions.clear();
        this.regions.addAll(regions);
    }

}
