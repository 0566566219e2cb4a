/*
 * Full-screen camera preview that draws a beard on the detected face, with a horizontal beard
 * list, a flash toggle, a camera switch and a shutter. Once all three permissions are granted,
 * startCamera builds a CameraSource with a FaceContourProcessor. onResume starts it in the
 * preview, onPause stops it and onDestroy releases it. Picking a beard passes it to the
 * processor's setBeard. The shutter runs BeardProcessor on one worker thread, draws the resulting
 * crops onto a copy of the frame, saves a JPEG and opens ViewPhotoActivity. UI work is posted back
 * to the main thread through a Handler.
 */
package photo.editor.beard.app.livepreview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adsmodule.AdManager;
import com.google.android.gms.common.annotation.KeepName;

import facetechstudio.photo.editor.beard.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import photo.editor.beard.app.assets.AppConstants;
import photo.editor.beard.app.assets.AssetRepository;
import photo.editor.beard.app.beardeditor.BeardAdapter;
import photo.editor.beard.app.beardeditor.BeardProcessor;
import photo.editor.beard.app.filter.TimestampFormatter;
import photo.editor.beard.app.livepreview.camera.CameraSource;
import photo.editor.beard.app.livepreview.camera.CameraSourcePreview;
import photo.editor.beard.app.model.BitmapCrop;
import photo.editor.beard.app.model.TextPair;
import photo.editor.beard.app.myphoto.MyPhotoActivity;
import photo.editor.beard.app.myphoto.ViewPhotoActivity;
import photo.editor.beard.app.widget.LoadingDialog;

/**
 * Live camera preview that draws the selected beard onto the detected face.
 */
@KeepName
public final class LivePreviewActivity extends AppCompatActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, CameraSourcePreview.OnReadyListener {

    private static final String TAG = "LivePreviewActivity";
    private static final String DETECTOR_NAME = "Face Contour";

    /**
     * Null until permissions are granted and startCamera runs, and reset to null when the preview
     * fails to start. Most handlers check it before use.
     */
    private CameraSource cameraSource = null;
    private CameraSourcePreview preview;
    private GraphicOverlay graphicOverlay;
    /**
     * Used only in the error log and toast in startCamera.
     */
    private String detectorName = DETECTOR_NAME;
    /**
     * Starts on the back camera and is flipped just before each setFacing call.
     */
    private boolean useBackCamera = true;
    /**
     * Re-read from the camera's flash mode in onReady and after every camera switch, with torch
     * counting as on.
     */
    private boolean flashOn = false;

    @BindView(R.id.imgSwitch)
    ImageView imgSwitch;
    @BindView(R.id.imgShot)
    ImageView imgShot;
    @BindView(R.id.img_flash)
    ImageView imgFlash;

    @BindView(R.id.rvBeard)
    RecyclerView rvBeard;

    private Animation switchAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_preview);
        // Binds after setContentView so the required views exist; a missing required id makes the
        // binding throw.
        ButterKnife.bind(this);
        preview = findViewById(R.id.firePreview);
        if (preview == null) {
            Log.d(TAG, "Preview is null");
        }
        if (preview != null) preview.setOnReadyListener(this);
        graphicOverlay = findViewById(R.id.fireFaceOverlay);
        if (graphicOverlay == null) {
            Log.d(TAG, "graphicOverlay is null");
        }

        // With one camera there is nothing to switch to, so the button is hidden.
        if (Camera.getNumberOfCameras() == 1) {
            imgSwitch.setVisibility(View.GONE);
        }

        // Without every permission the camera is created later, in onRequestPermissionsResult.
        if (!hasAllPermissions()) {
            requestMissingPermissions();
        } else {
            startCamera(detectorName);
        }

        switchAnimation = AnimationUtils.loadAnimation(this, R.anim.ani_rotate_switch_button);

        // Runs after startCamera, so when permissions were already held the camera source exists
        // and setupBeards can apply the first beard.
        setupBeards();
    }

    /**
     * Lists the beards from the assets, falling back to an empty list on IOException, and shows
     * them in a horizontal RecyclerView. Selections go to onBeardSelected.
     */
    private void setupBeards() {
        List<TextPair> beards = new ArrayList<>();
        try {
            beards = AssetRepository.getInstance(this).listBeards();
        } catch (IOException e) {
            e.printStackTrace();
        }

        BeardAdapter adapter = new BeardAdapter(true);
        adapter.setItems(beards);
        adapter.setOnSelectListener((index, beard) -> {
            onBeardSelected(index, beard);
        });
        rvBeard.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvBeard.setAdapter(adapter);

        // The camera source only exists once the permissions are granted
        if (cameraSource != null && !beards.isEmpty()) {
            // startCamera is the only place here that sets a processor, and it sets a
            // FaceContourProcessor, which this cast relies on.
            FaceContourProcessor frameProcessor = (FaceContourProcessor) cameraSource.getProcessor();
            // Replaces the default beard1 set in startCamera with the first listed beard. setBeard
            // blocks for up to five seconds while the image loads.
            frameProcessor.setBeard(beards.get(0));
        }
    }

    private void onBeardSelected(int index, TextPair beard) {
        // With no camera source (no permission, or its start failed) only the list moves.
        if (cameraSource != null) {
            FaceContourProcessor frameProcessor = (FaceContourProcessor) cameraSource.getProcessor();
            frameProcessor.setBeard(beard);
        }
        centerBeard(rvBeard, index);
    }

    /**
     * Scrolls so the chosen item sits in the middle of the list. With a 1080 px list and a 200 px
     * item, the offset from the left edge is 540 - 100 = 440. If the item is not laid out, nothing
     * scrolls.
     */
    private void centerBeard(RecyclerView recyclerView, int index) {
        View view = recyclerView.getLayoutManager().findViewByPosition(index);
        if (view == null) return;

        int paddingLeft = recyclerView.getWidth() / 2 - view.getWidth() / 2;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(index, paddingLeft);
    }

    @OnClick(R.id.img_flash)
    void onFlashClick() {
        // The flag flips before the camera call. Any exception, including a null cameraSource, is
        // caught and only printed.
        flashOn = !flashOn;
        try {
            cameraSource.setFlash(flashOn);
            imgFlash.setImageResource(flashOn ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.imgBack)
    void onBackClick() {
        // The activity finishes only once the ad manager reports the ad closed.
        AdManager.getInstance().showAd(this, new AdManager.AdClosedListener() {
            @Override
            public void onAdClosed() {
                LivePreviewActivity.this.finish();
            }
        });
    }

    @OnClick(R.id.imgSwitch)
    void onCamSwitchClick() {
        Log.d(TAG, "Set facing");
        if (cameraSource != null) {
            // The running preview is stopped before the facing changes, and startCameraSource
            // opens it again below.
            preview.stop();

            // Rotate effect
            imgSwitch.startAnimation(switchAnimation);

            useBackCamera = !useBackCamera;
            if (useBackCamera) {
                cameraSource.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            } else {
                cameraSource.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }

            // Restart the preview with the new facing; a failed start releases and nulls the source.
            startCameraSource();
            if (cameraSource == null) {
                return;
            }

            // The flash state is re-read from the newly opened camera.
            flashOn = Camera.Parameters.FLASH_MODE_TORCH.equals(cameraSource.getFlashMode());

            // The new camera may lack a flash, so the button's visibility is set again.
            if (!cameraSource.supportsFlash()) imgFlash.setVisibility(View.GONE);
            else imgFlash.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.imgShot)
    void onShotClick() {
        if (cameraSource == null) {
            return;
        }
        FaceContourProcessor frameProcessor = (FaceContourProcessor) cameraSource.getProcessor();
        // This frame bitmap is both the input to BeardProcessor and the base of the saved picture.
        Bitmap bitmap = frameProcessor.getBitmap();

        // Shown on the UI thread. It is dismissed by the post in processAndSave's finally block.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        BeardProcessor beardProcessor = new BeardProcessor(this);
        beardProcessor.setBitmap(bitmap);

        // Bound to the main looper so the worker thread can post dialogs back to the UI thread.
        Handler handler = new Handler(getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Runs off the UI thread because processAndSave blocks on the beard processing result.
        executor.submit(() -> {
            processAndSave(beardProcessor, frameProcessor, handler, dialog, bitmap);
        });
        // The worker thread ends once the shot has been processed.
        executor.shutdown();
    }

    /**
     * Runs on the worker thread. Empty crops mean no face was found: the no-face dialog is posted
     * and the method returns. Each crop is drawn unscaled with its top-left corner at its bounds,
     * e.g. bounds starting at (200, 350) place it 200 px right and 350 px down. Any of the caught
     * exceptions posts a generic error dialog instead.
     */
    private void processAndSave(BeardProcessor beardProcessor, FaceContourProcessor frameProcessor,
                                Handler handler, LoadingDialog dialog, Bitmap bitmap) {
        try {
            List<BitmapCrop> crops = beardProcessor.processAsync(frameProcessor.getBeard()).get();
            if (crops.size() == 0) {
                handler.post(() -> showNoFaceDialog(dialog));
                return;
            }

            // A Canvas needs a mutable bitmap, so the frame is copied with mutability requested.
            Bitmap result = bitmap.copy(bitmap.getConfig(), true);

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            for (BitmapCrop crop : crops) {
                Matrix matrixToDrawCroppedOn = new Matrix();
                matrixToDrawCroppedOn.postTranslate(crop.bounds.left, crop.bounds.top);
                canvas.drawBitmap(crop.bitmap, matrixToDrawCroppedOn, paint);
            }

            String savedPath = saveBitmap(result);

            Intent intent = new Intent(this, ViewPhotoActivity.class);
            intent.putExtra(MyPhotoActivity.EXTRA_IMAGE_PATH, savedPath);

            startActivity(intent);
        } catch (ExecutionException | InterruptedException | IOException e) {
            e.printStackTrace();
            handler.post(() -> new AlertDialog.Builder(this)
                    .setMessage(R.string.sth_went_wrong)
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show());
        } finally {
            // Posted on every path, including the no-face path whose dialog has already dismissed
            // it, so the loading dialog never stays open.
            handler.post(dialog::dismiss);
        }
    }

    private void showNoFaceDialog(LoadingDialog dialog) {
        dialog.dismiss();
        new AlertDialog.Builder(this)
                .setMessage(R.string.no_face_was_found)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Writes a quality-100 JPEG named by the current timestamp into an AppConstants.APP_NAME
     * folder. The folder sits in the public Pictures directory, or in the external storage root
     * when that is null. A media scan broadcast then lets gallery apps index the file. An
     * IOException propagates to processAndSave, which shows the error dialog.
     */
    private String saveBitmap(Bitmap bitmap) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        dir = new File(dir, AppConstants.APP_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String name = TimestampFormatter.getInstance().formatNow() + ".jpg";
        File file = new File(dir, name);
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);

        // The path ViewPhotoActivity receives through EXTRA_IMAGE_PATH.
        return file.getPath();
    }

    /**
     * Creates the camera source once, then gives it a new FaceContourProcessor with the default
     * beard1 asset. That processor's constructor blocks this thread for up to five seconds while
     * the image loads. Starting the preview is left to startCameraSource.
     */
    private void startCamera(String detectorName) {
        if (cameraSource == null) {
            cameraSource = new CameraSource(this, graphicOverlay);
        }

        FaceContourProcessor faceContourDetectorProcessor = new FaceContourProcessor(this, new TextPair("beard/beard1.png", "beard1"));
        try {
            cameraSource.setProcessor(faceContourDetectorProcessor);
        } catch (Exception e) {
            Log.e(TAG, "Can not create image processor: " + detectorName, e);
            Toast.makeText(
                            getApplicationContext(),
                            "Can not create image processor: " + e.getMessage(),
                            Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Does nothing without a camera source. A failed start releases the source and sets it to
     * null, so later handlers see no camera.
     */
    private void startCameraSource() {
        if (cameraSource != null) {
            try {
                if (preview == null) {
                    Log.d(TAG, "resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    Log.d(TAG, "resume: graphOverlay is null");
                }
                preview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * Also runs on first launch, so the preview starts here, not in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        startCameraSource();
    }

    /** Stops the camera. */
    @Override
    protected void onPause() {
        // The source is kept so onResume can start it again; only onDestroy releases it.
        super.onPause();
        preview.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    private String[] getRequiredPermissions() {
        return new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    /**
     * Each permission is checked in order, and the first one missing returns false.
     */
    private boolean hasAllPermissions() {
        for (String permission : getRequiredPermissions()) {
            if (!hasPermission(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks only for the permissions still missing, under PERMISSION_REQUEST_CODE.
     */
    private void requestMissingPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (!hasPermission(this, permission)) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Ignores requestCode and grantResults. It checks all permissions again and creates the camera
     * only when every one is granted.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "Permission granted!");
        if (hasAllPermissions()) {
            startCamera(detectorName);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static boolean hasPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission granted: " + permission);
            return true;
        }
        Log.i(TAG, "Permission NOT granted: " + permission);
        return false;
    }

    /**
     * Called by the preview when the camera is ready. It shows the flash button only if the camera
     * supports flash, then sets flashOn and the icon from its current flash mode.
     */
    @Override
    public void onReady() {
        if (!cameraSource.supportsFlash()) imgFlash.setVisibility(View.GONE);
        else imgFlash.setVisibility(View.VISIBLE);

        flashOn = Camera.Parameters.FLASH_MODE_TORCH.equals(cameraSource.getFlashMode());
        imgFlash.setImageResource(flashOn ? R.drawable.ic_flash_on : R.drawable.ic_flash_off);
    }

    private static final int PERMISSION_REQUEST_CODE = 1;
}
