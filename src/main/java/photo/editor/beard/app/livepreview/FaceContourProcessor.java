/*
 * Runs Firebase ML face detection, in fast mode with all contours, on each camera frame and draws
 * the chosen beard warped onto the face above the camera image. The beard bitmap is loaded from
 * the app assets by Glide on a separate thread. The calling thread waits up to five seconds on a
 * latch for it, both at construction and on each setBeard call. The beard's reference points are
 * read from beard.txt on the first frame with a face and reused after that. stop closes the
 * detector.
 */
package photo.editor.beard.app.livepreview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import photo.editor.beard.app.filter.BeardWarper;
import photo.editor.beard.app.filter.FaceLandmarkDetector;
import photo.editor.beard.app.livepreview.camera.BitmapGraphic;
import photo.editor.beard.app.livepreview.camera.FrameMetadata;
import photo.editor.beard.app.model.BitmapCrop;
import photo.editor.beard.app.model.TextPair;

/**
 * Detects face contours in camera frames and draws the selected beard warped onto the face.
 */
public class FaceContourProcessor extends BaseVisionProcessor<List<FirebaseVisionFace>> {

    private static final String TAG = "FaceContourDetectorProc";

    /**
     * The only detector: detect passes every frame to it and stop closes it.
     */
    private final FirebaseVisionFaceDetector detector;

    /**
     * Points of the selected face, cleared and refilled on each frame that carries a camera image.
     */
    private List<Point> faceContourPoints = new ArrayList<>();
    /**
     * Filled from beard.txt on the first frame with a face and not refilled while non-empty, so a
     * later setBeard keeps using the same points.
     */
    private List<Point> beardPoints = new ArrayList<>();

    /**
     * Written by the loader thread and read in onSuccess. It stays null if the first load fails or
     * has not finished when the wait ends. A failed later load leaves the previous image in place.
     */
    private Bitmap beardImage;
    private TextPair beard;

    /**
     * Assigned only after the first load wait, which is why the constructor's loader takes the
     * activity as a parameter instead.
     */
    private Activity activity;

    public FaceContourProcessor(Activity activity, TextPair beard) {
        this.beard = beard;
        FirebaseVisionFaceDetectorOptions options =
                new FirebaseVisionFaceDetectorOptions.Builder()
                        .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
                        .setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS)
                        .build();

        detector = FirebaseVision.getInstance().getVisionFaceDetector(options);

        // The Glide get blocks, so it runs on its own thread while this one waits at most 5000 ms.
        // After a timeout, construction goes on and the loader may still set beardImage later.
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(() -> loadBeardImage(activity, beard, latch)).start();
        try {
            latch.await(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.activity = activity;
    }

    private void loadBeardImage(Activity activity, TextPair beard, CountDownLatch latch) {
        try {
            beardImage = Glide.with(activity)
                    .asBitmap()
                    .load(Uri.parse("file:///android_asset/" + beard.getPath()))
                    .submit()
                    .get();
            latch.countDown();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            latch.countDown();
        }
    }

    /**
     * The new beard is stored before its image loads, so getBeard reports it even if that load
     * fails or times out. The calling thread blocks for up to five seconds.
     */
    public void setBeard(TextPair beard) {
        this.beard = beard;
        CountDownLatch latch = new CountDownLatch(1);
        new Thread(() -> loadBeardImageFromContext(beard, latch)).start();
        try {
            latch.await(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same load as loadBeardImage, but through the activity field, which the constructor has set
     * by the time setBeard can run.
     */
    private void loadBeardImageFromContext(TextPair beard, CountDownLatch latch) {
        try {
            beardImage = Glide.with(activity)
                    .asBitmap()
                    .load(Uri.parse("file:///android_asset/" + beard.getPath()))
                    .submit()
                    .get();
            latch.countDown();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            latch.countDown();
        }
    }

    public TextPair getBeard() {
        return beard;
    }

    @Override
    public void stop() {
        try {
            detector.close();
        } catch (IOException e) {
            Log.e(TAG, "Exception thrown while trying to close Face Contour Detector: " + e);
        }
    }

    @Override
    protected Task<List<FirebaseVisionFace>> detect(FirebaseVisionImage image) {
        return detector.detectInImage(image);
    }

    @Override
    protected void onSuccess(
            @Nullable Bitmap originalCameraImage,
            @NonNull List<FirebaseVisionFace> faces,
            @NonNull FrameMetadata frameMetadata,
            @NonNull GraphicOverlay graphicOverlay) {
        // Rebuilt every frame: the camera image first, then the warped beard on top of it, both
        // mirrored for the front camera.
        graphicOverlay.clear();
        if (originalCameraImage != null) {
            GraphicOverlay.Graphic imageGraphic = new BitmapGraphic(graphicOverlay, originalCameraImage, graphicOverlay.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT);
            graphicOverlay.add(imageGraphic);
        }
        // Without a camera image nothing more is drawn. With no face, or none chosen by
        // selectFaceWithContour, only the camera image stays in the overlay.
        if (originalCameraImage != null) {
            faceContourPoints.clear();
            if (faces.size() == 0) {
                return;
            }

            FirebaseVisionFace face = FaceLandmarkDetector.selectFaceWithContour(faces);
            if (face == null) {
                return;
            }

            faceContourPoints.addAll(BeardWarper.getInstance().landmarkPoints(face));

            if (beardPoints.size() == 0) {
                beardPoints.addAll(loadBeardPoints());
            }
            // The warper pairs faceContourPoints with beardPoints to fit beardImage onto this
            // frame. The crop's bitmap becomes the second graphic.
            BitmapCrop crop = BeardWarper.getInstance().warpFromPoints(originalCameraImage, faceContourPoints, beardImage, beardPoints);

            // Mirror the beard for the front camera, as the camera image is
            boolean flip = false;
            // The front camera's graphics are mirrored.
            if (graphicOverlay.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                flip = true;
            }
            GraphicOverlay.Graphic imageGraphic = new BitmapGraphic(graphicOverlay, crop.bitmap, flip);
            graphicOverlay.add(imageGraphic);
        }
    }

    /**
     * Reads one point per line as two integers split on a single space, e.g. "120 340" gives
     * Point(120, 340). An IOException is printed and the points read so far are returned. A line
     * that does not parse throws out of this method.
     */
    private List<Point> loadBeardPoints() {
        List<Point> beardPoints = new ArrayList<>();
        BufferedReader reader;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(activity.getAssets().open("beard.txt")));

            String mLine;
            while ((mLine = reader.readLine()) != null) {
                String[] splits = mLine.split(" ");
                beardPoints.add(new Point(Integer.valueOf(splits[0]), Integer.valueOf(splits[1])));
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return beardPoints;
    }

    @Override
    protected void onFailure(@NonNull Exception e) {
        Log.e(TAG, "Face detection failed " + e);
    }
}
