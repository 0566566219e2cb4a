/*
 * Robolectric tests of small app parts, each on its own: the FileActionBuilder dialog, the
 * OurAppAdapter list, FileManager's JSON save and read, the matrices of ColorFilters, and the
 * defaults and init check of PreferenceStore. Shots.enableClicks() runs before every test. The
 * dialog and list tests build a bare Activity as their host instead of an app screen.
 */
package photo.editor.beard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.ColorMatrix;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import facetechstudio.photo.editor.beard.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import photo.editor.beard.app.filter.ColorFilters;
import photo.editor.beard.app.filter.FileManager;
import photo.editor.beard.app.filter.PreferenceStore;
import photo.editor.beard.app.otherapps.OurAppAdapter;
import photo.editor.beard.app.otherapps.OurAppInfo;
import photo.editor.beard.app.widget.FileActionBuilder;

/** The file-action dialog, the other-apps list, FileManager's JSON, the colour filters and the preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmallPartsTest {
    @org.junit.Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of the view clicks done in the dialog and list tests.
        Shots.enableClicks();
    }

    @Test
    public void fileActionDialogShowsTheMessageAndEachActionCallsItsListenerAndCloses() {
        // A plain Activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // One builder is shown twice.
        FileActionBuilder builder = FileActionBuilder.create(activity).setMessage("photo.jpg")
                .setViewListener(v -> calls.add("view")).setDeleteListener(v -> calls.add("delete"));
        // Each pass shows the same builder again, checks the message, taps one action and expects
        // the dialog to be closed. The calls list then holds the listeners in tap order: view,
        // then delete.
        for (int action : new int[]{R.id.tvView, R.id.tvDelete}) {
            builder.show();
            // The dialog that show() just opened is the newest one.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("photo.jpg", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.findViewById(action).performClick();
            Shots.idle();
            // An action closes the dialog as well as calling its listener.
            assertFalse(dialog.isShowing());
        }
        assertEquals(Arrays.asList("view", "delete"), calls);
    }

    @Test
    public void otherAppsListShowsEachAppAndReportsTheTappedUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        OurAppAdapter adapter = new OurAppAdapter(activity);
        List<String> urls = new ArrayList<>();
        adapter.setOnAppClickListener(urls::add);
        adapter.setItems(Arrays.asList(new OurAppInfo("Hats", "https://example.com/hats", R.drawable.ic_folder),
                new OurAppInfo("Wigs", "https://example.com/wigs", R.drawable.ic_share)));
        list.setAdapter(adapter);
        // The list is measured and laid out by hand at 720 by 1200, so the RecyclerView creates
        // its rows without waiting for a frame and getChildAt works at once.
        activity.setContentView(list, new FrameLayout.LayoutParams(720, 1200));
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        // Both rows fit in the height, so there are two child views.
        assertEquals(2, list.getChildCount());
        assertEquals("Wigs", ((TextView) list.getChildAt(1).findViewById(R.id.tvAppName)).getText().toString());
        // Tapping the second row reports that row's URL through the listener.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("https://example.com/wigs"), urls);
        // A tap on a row while the list is being updated is ignored.
        adapter.setItems(Arrays.asList(new OurAppInfo("Hats", "https://example.com/hats", R.drawable.ic_folder)));
        // No layout has run since setItems, so the old second row view still exists and can be
        // clicked; the URL list stays unchanged.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("https://example.com/wigs"), urls);
    }

    @Test
    public void savedJsonIsReadBackFromTheSameFolder() throws Exception {
        // Save and read use the same FileManager and the same folder.
        FileManager files = FileManager.getInstance(RuntimeEnvironment.getApplication());
        File dir = files.getFilesDir();
        // hue is stored as an int and must come back through getInt as 12.
        files.saveJson(new JSONObject().put("beard", "beard1").put("hue", 12), "edit.json", dir);
        JSONObject read = files.readJson("edit.json", dir);
        assertEquals("beard1", read.getString("beard"));
        assertEquals(12, read.getInt("hue"));
    }

    @Test
    public void colourFiltersClampAndLeaveZeroUnchanged() {
        ColorMatrix identity = new ColorMatrix();
        ColorMatrix zero = new ColorMatrix();
        // A hue of zero and a brightness of zero must leave the matrix equal to identity.
        ColorFilters.applyHue(zero, 0);
        ColorFilters.applyBrightness(zero, 0);
        assertTrue(Arrays.equals(identity.getArray(), zero.getArray()));
        ColorMatrix clamped = new ColorMatrix();
        // Brightness 500 is clamped: entry 4 of the 4 by 5 array, the red row's offset, ends at
        // 100 instead of growing with 500.
        ColorFilters.applyBrightness(clamped, 500);
        assertEquals(100f, clamped.getArray()[4], 0.001);
        ColorMatrix contrast = new ColorMatrix();
        // Contrast 50 gives a red scale of 2 at entry 0.
        ColorFilters.applyContrast(contrast, 50);
        assertEquals(2f, contrast.getArray()[0], 0.001);
    }

    @Test
    public void preferencesGiveTypeDefaultsAndThrowBeforeInit() throws Exception {
        // Sets the singleton's private prefs field to null by reflection, so the state before init
        // can be tested even when earlier tests in the same process have already called init.
        java.lang.reflect.Field prefs = PreferenceStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(PreferenceStore.getInstance(), null);
        try {
            // A get before init must throw a RuntimeException, and its message is compared
            // exactly.
            PreferenceStore.getInstance().get("rate", Integer.class);
            throw new AssertionError("get before init must throw");
        } catch (RuntimeException expected) {
            assertEquals("Please int Shared Preferences first!", expected.getMessage());
        }
        // After init, a missing key gives its type's default, and an Integer put comes back as
        // Integer 3.
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("", PreferenceStore.getInstance().get("missing", String.class));
        PreferenceStore.getInstance().put("rate", 3);
        assertEquals(Integer.valueOf(3), PreferenceStore.getInstance().get("rate", Integer.class));
    }
}
