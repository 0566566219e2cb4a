/*
 * Loads the photo whose path came in the Intent, finds its faces in the background and lays a
 * beard mask over each face; picking another beard reruns BeardProcessor on the same regions. Face
 * detection and beard processing share one single-thread executor, so their jobs run one after
 * another in the order queued, and each result comes back to the UI thread before any view is
 * touched. The seek bars feed hue, brightness, contrast and saturation straight to BeardEditor.
 * Sharing renders the result, writes it as a JPEG and opens ShareActivity with the file's path.
 */
package photo.editor.beard.app.beardeditor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import facetechstudio.photo.editor.beard.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;

import photo.editor.beard.app.MainActivity;
import photo.editor.beard.app.ShareActivity;
import photo.editor.beard.app.assets.AppConstants;
import photo.editor.beard.app.assets.AssetRepository;
import photo.editor.beard.app.filter.FaceLandmarkDetector;
import photo.editor.beard.app.filter.TimestampFormatter;
import photo.editor.beard.app.model.BitmapCrop;
import photo.editor.beard.app.model.FaceInfo;
import photo.editor.beard.app.model.TextPair;
import photo.editor.beard.app.widget.BeardEditor;

/**
 * Puts the chosen beard on every face of the picked photo, lets the user tune its colour, and saves
 * the result for the share screen.
 */
public class BeardEditorActivity extends AppCompatActivity {
    RecyclerView rvBeard;
    BeardEditor mBeardEditor;
    FloatingActionButton mFabCompare;
    LinearLayout ln_colorAdjustment;
    ImageView imgTag;
    SeekBar sbHue;
    SeekBar sbBrightness;
    SeekBar sbContrast;
    SeekBar sbSaturation;
    ConstraintLayout mRootView;

    /**
     * One thread for all background work here, so detection and beard processing never overlap and
     * finish in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private BeardProcessor beardProcessor;
    /**
     * Whether the colour panel is open; imgTag toggles it and updateLayout reads it.
     */
    private boolean expanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beard_editor);
        ButterKnife.bind(this);

        // A path that cannot be decoded gives null, and the screen closes rather than show an
        // empty editor.
        Bitmap photo = BitmapFactory.decodeFile(getIntent().getStringExtra(MainActivity.EXTRA_IMAGE_PATH));
        if (photo == null) {
            finish();
            return;
        }
        mBeardEditor.setBackground(photo);
        // The processor keeps the photo now; its face regions are set later, in onFacesFound.
        beardProcessor = new BeardProcessor(this).setBitmap(photo);

        List<TextPair> beards = setupBeards();
        setupColorAdjustment();
        // Places the panel collapsed at start, since expanded begins false.
        updateLayout();
        // Runs last, so the list passed on is the same one the adapter shows.
        detectFaces(photo, beards);
    }

    private List<TextPair> setupBeards() {
        List<TextPair> beards = new ArrayList<>();
        // On a read failure the list stays empty and the adapter shows nothing.
        try {
            beards = AssetRepository.getInstance(this).listBeards();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BeardAdapter adapter = new BeardAdapter(true);
        adapter.setItems(beards);
        adapter.setOnSelectListener((position, beard) -> applyBeard(beard));
        rvBeard.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvBeard.setAdapter(adapter);
        return beards;
    }

    /** Finds the faces once; the first beard of the list goes on them at once. */
    private void detectFaces(Bitmap photo, List<TextPair> beards) {
        executor.execute(() -> {
            try {
                // get() blocks this executor thread until detection ends, so no beard job runs
                // alongside it; false asks for every face, not just the first.
                List<FaceInfo> faces = FaceLandmarkDetector.getInstance(this).detectFacesAsync(photo, false).get();
                // The first beard of the list is put on without a tap, so the editor starts with a
                // beard already shown.
                runOnUiThread(() -> onFacesFound(faces, beards.get(0)));
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> showMessage(R.string.sth_went_wrong));
            }
        });
    }

    private void onFacesFound(List<FaceInfo> faces, TextPair firstBeard) {
        // With no faces, no regions are set and no beard is applied; the user only sees the
        // message.
        if (faces.isEmpty()) {
            showMessage(R.string.no_face_was_found);
            return;
        }
        // The editor and the processor get the same list, so both work on the same face regions.
        mBeardEditor.setFaceList(faces);
        beardProcessor.setRegions(faces);
        applyBeard(firstBeard);
    }

    private void applyBeard(TextPair beard) {
        executor.execute(() -> {
            try {
                // Also blocks the executor thread while the crops are made; they reach the editor
                // on the UI thread, and a failure is only logged, leaving the previous mask in
                // place.
                List<BitmapCrop> crops = beardProcessor.processAsync(beard).get();
                runOnUiThread(() -> mBeardEditor.setMask(crops));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void showMessage(int message) {
        // Skips the dialog once the activity is finishing, since a dialog shown on a closing
        // window can fail.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupColorAdjustment() {
        imgTag.setOnClickListener(v -> {
            expanded = !expanded;
            updateLayout();
        });
        sbHue.setOnSeekBarChangeListener(new ColorListener(mBeardEditor::setHue));
        sbBrightness.setOnSeekBarChangeListener(new ColorListener(mBeardEditor::setBrightness));
        sbContrast.setOnSeekBarChangeListener(new ColorListener(mBeardEditor::setContrast));
        sbSaturation.setOnSeekBarChangeListener(new ColorListener(mBeardEditor::setSaturation));
        // The beard is hidden while the compare button is held.
        mFabCompare.setOnTouchListener((v, event) -> {
            // Returning true consumes every event, so the button gets no click of its own, and
            // invalidate redraws the editor after each change.
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mBeardEditor.setStickersVisible(false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mBeardEditor.setStickersVisible(true);
            }
            mBeardEditor.invalidate();
            return true;
        });
    }

    /** A seek bar's value is centred on 0: its middle means no change. */
    private class ColorListener implements SeekBar.OnSeekBarChangeListener {
        private final IntConsumer apply;

        ColorListener(IntConsumer apply) {
            this.apply = apply;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Example: with a max of 200, progress 100 sends 0, progress 0 sends -100 and progress
            // 200 sends +100.
            apply.accept(progress - seekBar.getMax() / 2);
            mBeardEditor.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /** Expanded pins the panel's bottom to the screen's bottom; collapsed puts it just below. */
    private void updateLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mRootView);
        if (expanded) {
            // The opposite edge is cleared first, so the panel is never held by both TOP and
            // BOTTOM at once.
            constraintSet.clear(ln_colorAdjustment.getId(), ConstraintSet.TOP);
            constraintSet.connect(ln_colorAdjustment.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        } else {
            constraintSet.clear(ln_colorAdjustment.getId(), ConstraintSet.BOTTOM);
            // Tying the panel's top to the parent's bottom puts the whole panel just off-screen.
            constraintSet.connect(ln_colorAdjustment.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        }
        ChangeBounds transition = new ChangeBounds();
        transition.setDuration(200);
        transition.setInterpolator(new AccelerateDecelerateInterpolator());
        // Must come before applyTo, so the 200 ms ChangeBounds animates the move instead of
        // jumping.
        TransitionManager.beginDelayedTransition(mRootView, transition);
        constraintSet.applyTo(mRootView);
        // The arrow points down while the panel is open, to close it, and up while it is closed.
        imgTag.setImageResource(expanded
                ? R.drawable.ic_keyboard_arrow_down_black_24dp
                : R.drawable.ic_keyboard_arrow_up_black_24dp);
    }

    void onResetClick() {
        mBeardEditor.applyMatrixToStickers();
        // Setting each bar back to its middle fires onProgressChanged, which sends 0 to each
        // colour setter.
        for (SeekBar seekBar : new SeekBar[]{sbHue, sbBrightness, sbContrast, sbSaturation}) {
            seekBar.setProgress(seekBar.getMax() / 2);
        }
    }

    void onShareClick() {
        Bitmap result = mBeardEditor.getResult();
        // A null result means there is nothing to share yet, so the tap is ignored.
        if (result == null) {
            return;
        }
        try {
            Intent intent = new Intent(this, ShareActivity.class);
            // Only the path is passed, so ShareActivity reads the saved file rather than receiving
            // the bitmap.
            intent.putExtra(ShareActivity.EXTRA_IMAGE_PATH, saveBitmap(result));
            startActivity(intent);
        } catch (IOException e) {
            e.printStackTrace();
            showMessage(R.string.sth_went_wrong);
        }
    }

    /** Saves a JPEG named by the time into the public Pictures folder's app folder. */
    private String saveBitmap(Bitmap bitmap) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Falls back to the storage root when no Pictures directory is given.
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        dir = new File(dir, AppConstants.APP_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the current time as formatted by TimestampFormatter.
        File file = new File(dir, TimestampFormatter.getInstance().formatNow() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting, and try-with-resources closes the stream
            // even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        }
        // The media scan broadcast lets gallery apps list the new file.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getPath();
    }

    void onHomeClick() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to the MainActivity already running and closes the
        // screens above it instead of stacking a new one; finish then closes this editor too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
