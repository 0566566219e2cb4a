/*
 * Runs a manual preview of the beard pipeline on a bundled image, with a slide-in panel of three
 * adjustment seek bars. onCreate binds the views, wires the toggle and the seek bars and collapses
 * the panel. It then loads the asset image, detects faces, runs the beard processor for one asset
 * and hands the faces, image and resulting crops to the editor. Detection and processing are
 * awaited with get(), so onCreate returns only after both finish. Each tap on the tag icon flips
 * expanded and rebuilds the panel constraints with an animated bounds change.
 */
package photo.editor.beard.app.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import facetechstudio.photo.editor.beard.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutionException;

import photo.editor.beard.app.assets.AssetRepository;
import photo.editor.beard.app.beardeditor.BeardProcessor;
import photo.editor.beard.app.filter.BitmapUtils;
import photo.editor.beard.app.filter.FaceLandmarkDetector;
import photo.editor.beard.app.model.BitmapCrop;
import photo.editor.beard.app.model.FaceInfo;
import photo.editor.beard.app.model.TextPair;
import photo.editor.beard.app.widget.BeardEditor;

public class TestActivity extends AppCompatActivity {
    private static final String TAG = TestActivity.class.getName();

    @BindView(R.id.beardEditor)
    BeardEditor mBeardEditor;
    @BindView(R.id.layout_color_adjustment)
    LinearLayout ln_colorAdjustment;
    @BindView(R.id.imgTag)
    ImageView imgTag;
    @BindView(R.id.sbBrightnes)
    SeekBar sbBrightness;
    @BindView(R.id.sbContrast)
    SeekBar sbContrast;
    @BindView(R.id.sbSaturation)
    SeekBar sbSaturation;
    @BindView(R.id.rootView)
    ConstraintLayout mRootView;

    private boolean expanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);

        // These calls use the bound views, so they must come after ButterKnife.bind; updateLayout
        // runs with expanded still false and so places the panel in its collapsed position.
        setupSeekBars();
        updateLayout();
        loadTestImage();
    }

    private void testPointTransform() {
        PointF p = new PointF(10, 7);
        float[] cos_sin = {-1, 1};
        BitmapUtils.movePointAlongDirection(p, 10, cos_sin);

        Log.d(TAG, "test: ");
    }

    private void loadTestImage() {
        try {
            InputStream testStream = getAssets().open("test_3.jpg");
            Bitmap testImage = BitmapFactory.decodeStream(testStream);
            testStream.close();

            // Blocks until detection finishes; the same face list is set as the processor's
            // regions and also given to the editor for its face overlay.
            List<FaceInfo> faces = FaceLandmarkDetector.getInstance(this).detectFacesAsync(testImage, false).get();

            BeardProcessor beardProcessor = new BeardProcessor(this);
            beardProcessor.setBitmap(testImage);
            beardProcessor.setRegions(faces);

            List<TextPair> data = AssetRepository.getInstance(this).listBeards();
            // Uses the entry at index 12 of listBeards, so the list must hold at least 13 entries.
            List<BitmapCrop> beards = beardProcessor.processAsync(data.get(12)).get();

            mBeardEditor.setFaceList(faces);
            mBeardEditor.setBackground(testImage);
            mBeardEditor.invalidate();
            // Deferred with post, so setMask runs on a later turn of the UI thread rather than
            // inside onCreate; setMask places new stickers with the editor's image matrix as it is
            // at that time.
            mBeardEditor.post(() -> applyMask(beards));
        } catch (IOException | ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void applyMask(List<BitmapCrop> masks) {
        mBeardEditor.setMask(masks);
    }

    private void setupSeekBars() {
        imgTag.setOnClickListener(this::onToggleClick);
        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void onToggleClick(View view) {
        expanded = !expanded;
        updateLayout();
    }

    /**
     * Starts from a clone of the root's current constraints, so every other constraint carries
     * over and only the panel's vertical anchor changes.
     */
    private void updateLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mRootView);

        if (expanded) {
            // Expanded pins the panel's bottom to the parent's bottom. The old edge is cleared
            // first; otherwise both edges would be anchored to the parent's bottom.
            constraintSet.clear(ln_colorAdjustment.getId(), ConstraintSet.TOP);
            constraintSet.connect(ln_colorAdjustment.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        } else {
            // Collapsed pins the panel's top to the parent's bottom, which puts the whole panel
            // just below the visible area; the bottom edge is cleared first for the same reason as
            // in the expanded case.
            constraintSet.clear(ln_colorAdjustment.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(ln_colorAdjustment.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        }

        // The transition must begin before applyTo so it can record the current bounds; the change
        // is then animated instead of jumping.
        TransitionManager.beginDelayedTransition(mRootView, createBoundsTransition());
        constraintSet.applyTo(mRootView);

        // The arrow points down while expanded and up while collapsed, matching the direction in
        // which the next tap moves the panel.
        imgTag.setImageResource(expanded
                ? R.drawable.ic_keyboard_arrow_down_black_24dp
                : R.drawable.ic_keyboard_arrow_up_black_24dp);
    }

    /**
     * Bounds change of 200 ms that starts slowly, speeds up and slows again, used for each panel
     * toggle.
     */
    private Transition createBoundsTransition() {
        Transition transition = new ChangeBounds();
        transition.setDuration(200);
        transition.setInterpolator(new AccelerateDecelerateInterpolator());
        return transition;
    }
}
