/*
 * Robolectric tests that open ShareActivity on a small JPEG written to the public Pictures folder,
 * then check its share buttons, its rate dialog and its feedback panel. setUp runs in a fixed
 * order: PreferenceStore is initialised, then Shots.deviceStorage() is called, and only then is
 * the photo written whose path open() passes as the image extra. The rating state lives in
 * preferences, so later open() calls in a test see what earlier screens stored. rateDialog tells a
 * newly shown dialog from an older one by comparing it with the dialog found before.
 */
package photo.editor.beard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import facetechstudio.photo.editor.beard.app.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photo.editor.beard.app.filter.PreferenceStore;
import photo.editor.beard.app.filter.RatePreferences;

/** The share screen: its share branches, the rate dialog's answers and the feedback panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareActivityTest {
    /**
     * The JPEG each test opens ShareActivity on; setUp writes it again before every test.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Must come first: PreferenceStore.get throws until init has run, as SmallPartsTest shows.
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        Shots.deviceStorage();
        photo = savedPhoto("share.jpg");
    }

    /**
     * Writes a 60 by 80 JPEG filled with one colour into Pictures/Beard App and returns the file.
     * It is package-visible so other tests can reuse it. The result of mkdirs is ignored, so a
     * folder that cannot be made only shows up as a FileNotFoundException from the stream.
     */
    static File savedPhoto(String name) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Beard App");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE0AC69);
        // Try-with-resources closes the stream, so the file is complete before any activity reads
        // it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Takes a fresh ShareActivity through create, start and resume, with the photo's path as
     * EXTRA_IMAGE_PATH. Each call gives a new activity that sees the rating state stored by
     * earlier calls.
     */
    private ShareActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra(ShareActivity.EXTRA_IMAGE_PATH, photo.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /**
     * Returns the newest dialog only if it differs from before, is an AlertDialog and is still
     * showing; otherwise it returns null. getLatestDialog keeps returning an old dialog after a
     * screen that shows none, so passing the last one found lets a later open() prove whether it
     * showed a new dialog.
     */
    private static AlertDialog rateDialog(Dialog before) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && latest instanceof AlertDialog && latest.isShowing() ? (AlertDialog) latest : null;
    }

    @Test
    public void showsThePhotoAndSharesToInstalledAppsOrTheChooser() throws Exception {
        // With rate 1, open() shows no rate dialog (the next test proves this), so nothing covers
        // the share buttons.
        RatePreferences.setRate(1);
        ShareActivity activity = open();
        ImageView img = activity.findViewById(R.id.img);
        // The photo loads asynchronously. The test waits until the ImageView has a drawable, with
        // 10000 as the limit given to Shots.idleUntil, before it draws the screen to a PNG.
        Shots.idleUntil(() -> img.getDrawable() != null, 10000);
        Shots.savePng(Shots.draw(activity.getWindow().getDecorView()), "share.png");

        // No Facebook package is registered in the shadow package manager, so the activity only
        // shows a toast and starts nothing.
        activity.findViewById(R.id.facebook).performClick();
        Shots.idle();
        assertEquals("Install Facebook to use this feature", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registering a PackageInfo under INSTAGRAM_PACKAGE makes Instagram count as installed, so
        // its button sends straight to that package.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = ShareActivity.INSTAGRAM_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        activity.findViewById(R.id.instagram).performClick();
        Shots.idle();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(ShareActivity.INSTAGRAM_PACKAGE, send.getPackage());
        // The image goes out as a content URI under the app's provider authority, with read
        // permission granted, and not as a file path.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("facetechstudio.photo.editor.beard.app.provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // More wraps an ACTION_SEND with no package in a chooser, so the user picks the target.
        activity.findViewById(R.id.more).performClick();
        Shots.idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(target.getPackage());
    }

    @Test
    public void rateDialogAnswersKeepTheirMeaning() {
        ShareActivity activity = open();
        // Passing null as before means any showing AlertDialog on the first open counts as the
        // rate dialog.
        AlertDialog dialog = rateDialog(null);
        assertNotNull(dialog);
        // Negative stores 0, and the next open() still shows a new dialog, so 0 means "ask again".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shots.idle();
        assertEquals(0, RatePreferences.getRate());

        open();
        dialog = rateDialog(dialog);
        assertNotNull(dialog);
        // Positive stores 1; after it, open() shows no dialog at all.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shots.idle();
        assertEquals(1, RatePreferences.getRate());
        Dialog last = ShadowDialog.getLatestDialog();
        open();
        assertNull(rateDialog(last));

        // Reset to 0 so that the dialog appears again for the neutral case.
        RatePreferences.setRate(0);
        activity = open();
        dialog = rateDialog(last);
        // Neutral stores -1 and starts an activity with a market: URI from the screen that showed
        // the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Shots.idle();
        assertEquals(-1, RatePreferences.getRate());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market", store.getData().getScheme());
    }

    @Test
    public void feedbackPanelShowsUntilRatedThenTheAdContainer() {
        // With rate 1 and no rating given yet, the feedback panel shows and the ad container is
        // gone.
        RatePreferences.setRate(1);
        ShareActivity activity = open();
        View feedback = activity.findViewById(R.id.flFeedback);
        View ads = activity.findViewById(R.id.flAds);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertEquals(View.GONE, ads.getVisibility());
        // The RatingBar and Button are found by type because FeedbackFragment builds its views in
        // code without IDs.
        RatingBar stars = findFirst(feedback, RatingBar.class);
        // Four stars are set because Rate does nothing while the rating is 0.
        stars.setRating(4);
        findFirst(feedback, Button.class).performClick();
        Shots.idle();
        // Rating hides the panel, shows the ad container and removes the fragment from flFeedback.
        assertTrue(RatePreferences.isRated());
        assertEquals(View.GONE, feedback.getVisibility());
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.flFeedback));

        // A new screen after rating starts with the panel hidden and no fragment added, so the
        // rated state outlives the activity.
        ShareActivity again = open();
        assertEquals(View.GONE, again.findViewById(R.id.flFeedback).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.flAds).getVisibility());
        assertNull(again.getSupportFragmentManager().findFragmentById(R.id.flFeedback));
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, the root included, or
     * null if there is none. Children are visited in index order, so a match in an earlier
     * sibling's subtree wins.
     */
    static <T extends View> T findFirst(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
