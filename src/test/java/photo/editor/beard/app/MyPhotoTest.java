/*
 * Builds a photo folder holding two photos, a Trip subfolder with one photo and an Empty
 * subfolder. It then drives MyPhotoActivity over that folder: list order, folder navigation,
 * selection mode, share and delete, and finally ViewPhotoActivity on one photo. Rows are reached
 * through item(), which lays the window out at a fixed size before asking the RecyclerView for a
 * view holder. The list reloads behind a progress bar, so every change of folder or contents is
 * followed by waitForList.
 */
package photo.editor.beard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import facetechstudio.photo.editor.beard.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import photo.editor.beard.app.filter.PreferenceStore;
import photo.editor.beard.app.filter.RatePreferences;
import photo.editor.beard.app.myphoto.MyPhotoActivity;
import photo.editor.beard.app.myphoto.ViewPhotoActivity;

/** My photos: the listing, folders, selection, delete and share; the photo viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyPhotoTest {
    /**
     * Files made in setUp. older and newer share one folder, and inTrip lies in that folder's Trip
     * subfolder.
     */
    private File older;
    private File newer;
    private File inTrip;

    @Before
    public void setUp() throws Exception {
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        Shots.deviceStorage();
        older = ShareActivityTest.savedPhoto("older.jpg");
        newer = ShareActivityTest.savedPhoto("newer.jpg");
        // Only the order of the two timestamps matters. newer has the larger one, so it must be
        // listed first.
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_700_000_000_000L);
        // Trip is created beside the saved photos and beach.jpg is moved into it. Empty is a
        // folder with no photos, used for the empty-message check.
        File trip = new File(older.getParentFile(), "Trip");
        trip.mkdirs();
        inTrip = new File(trip, "beach.jpg");
        assertTrue(ShareActivityTest.savedPhoto("beach.jpg").renameTo(inTrip));
        new File(older.getParentFile(), "Empty").mkdirs();
        // Registers one receiver for single PNG sends and multiple image sends, so the package
        // manager resolves something for the share intents.
        for (String action : new String[]{Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example.viewer";
            info.activityInfo.name = "Receiver";
            Intent intent = new Intent(action).setType(action.equals(Intent.ACTION_SEND) ? "image/png" : "image/*");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        }
    }

    private static MyPhotoActivity open() throws Exception {
        MyPhotoActivity activity = Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
        waitForList(activity);
        return activity;
    }

    /**
     * Idles first so loading starts, then waits up to 10000 for the progress bar to be GONE.
     */
    private static void waitForList(MyPhotoActivity activity) throws Exception {
        Shots.idle();
        View progress = activity.findViewById(R.id.progress_bar);
        Shots.idleUntil(() -> progress.getVisibility() == View.GONE, 10000);
    }

    /**
     * Reads each adapter position's label through item(), so the positions match the ones the taps
     * use.
     */
    private static List<String> names(MyPhotoActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) item(activity, i).findViewById(R.id.textView)).getText().toString());
        }
        return names;
    }

    private static View item(MyPhotoActivity activity, int position) {
        View root = activity.getWindow().getDecorView();
        // 720x1280 px is the configured 360x640 dp at xhdpi's factor of 2. An exact measure and
        // layout on every call makes the RecyclerView bind holders for the current data; without
        // it, findViewHolderForAdapterPosition would find no holder.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(MyPhotoActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void listsFoldersThenPhotosNewestFirstAndOpensThem() throws Exception {
        MyPhotoActivity activity = open();
        List<String> names = names(activity);
        Shots.savePng(Shots.draw(activity.getWindow().getDecorView()), "my-photo.png");
        // Four entries: the two folders first, in either order, then the photos newest first.
        assertEquals(4, names.size());
        assertTrue(names.subList(0, 2).contains("Trip") && names.subList(0, 2).contains("Empty"));
        assertEquals("newer.jpg", names.get(2));
        assertEquals("older.jpg", names.get(3));

        // Opening Empty shows the empty message. Back returns to the root, where the message is
        // INVISIBLE rather than GONE.
        item(activity, names.indexOf("Empty")).performClick();
        waitForList(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty_message).getVisibility());
        activity.onBackPressed();
        waitForList(activity);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_empty_message).getVisibility());

        // The index is looked up again because the list has been rebuilt.
        item(activity, names(activity).indexOf("Trip")).performClick();
        waitForList(activity);
        assertEquals(List.of("beach.jpg"), names(activity));
        // Outside selection mode, tapping a photo opens the viewer with its path in
        // EXTRA_IMAGE_PATH.
        item(activity, 0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPhotoActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(inTrip.getPath(), view.getStringExtra(MyPhotoActivity.EXTRA_IMAGE_PATH));
    }

    @Test
    public void selectionModeCountsTheSelectedAndEndsWhenNoneIsLeft() throws Exception {
        MyPhotoActivity activity = open();
        names(activity);
        // names() also lays the list out. The action bar stays GONE until selection starts.
        assertEquals(View.GONE, activity.findViewById(R.id.ln_action).getVisibility());
        // A long press on row 2, a photo, starts selection, and the title becomes the selected
        // count.
        item(activity, 2).performLongClick();
        Shots.idle();
        assertEquals("1", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_action).getVisibility());
        // In selection mode a plain tap toggles a row: the count goes to 2, then back to 1.
        item(activity, 3).performClick();
        assertEquals("2", title(activity));
        item(activity, 3).performClick();
        assertEquals("1", title(activity));

        ImageView selectAll = activity.findViewById(R.id.imgSelect);
        // Select all counts the folders too, giving 4. The back arrow leaves selection and
        // restores the title.
        selectAll.performClick();
        Shots.idle();
        assertEquals("4", title(activity));
        activity.findViewById(R.id.imgBack).performClick();
        Shots.idle();
        assertEquals(activity.getString(R.string.my_photo), title(activity));
        item(activity, 2).performLongClick();
        selectAll.performClick();
        Shots.idle();
        assertEquals("4", title(activity));
        // Tapping select all when everything is selected clears the selection, which ends
        // selection mode.
        selectAll.performClick();
        Shots.idle();
        assertEquals(activity.getString(R.string.my_photo), title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ln_action).getVisibility());
    }

    @Test
    public void sharesTheSelectedWithAFoldersPhotosAndDeletesThemAfterAsking() throws Exception {
        MyPhotoActivity activity = open();
        List<String> names = names(activity);
        // This row is kept so it can be tapped again after deletion, when its entry is gone.
        View newerRow = item(activity, names.indexOf("newer.jpg"));
        newerRow.performLongClick();
        // In selection mode, tapping the Trip folder selects it instead of opening it.
        item(activity, names.indexOf("Trip")).performClick();
        Shots.idle();

        activity.findViewById(R.id.imgShare).performClick();
        Shots.idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The selected folder is shared as the photo inside it, so two content URIs are sent and
        // one of them is beach.jpg.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) assertEquals("content", uri.getScheme());
        assertTrue(uris.get(0).getPath().endsWith("beach.jpg") || uris.get(1).getPath().endsWith("beach.jpg"));

        activity.findViewById(R.id.imgRemove).performClick();
        Shots.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm message counts the two selected entries.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("2"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Taps on a deleted row that come before the list is laid out again are ignored.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            newerRow.performClick();
            newerRow.performLongClick();
        });
        Shots.idle();
        assertEquals(activity.getString(R.string.my_photo), title(activity));
        // Deletion removes newer.jpg and the whole Trip folder with its photo, and keeps
        // older.jpg. Two rows are left and selection has ended.
        assertFalse(newer.exists());
        assertFalse(inTrip.getParentFile().exists());
        assertTrue(older.exists());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_empty_message).getVisibility());

        // Selecting everything that remains and deleting it empties the list and shows the empty
        // message.
        item(activity, 0).performLongClick();
        activity.findViewById(R.id.imgSelect).performClick();
        Shots.idle();
        activity.findViewById(R.id.imgRemove).performClick();
        Shots.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shots.idle();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty_message).getVisibility());
    }

    @Test
    public void viewerShowsSharesAndSwapsFeedbackForTheNativeAdOnceRated() throws Exception {
        // The viewer is opened on newer.jpg by path, through the same extra MyPhotoActivity sets.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPhotoActivity.class)
                .putExtra(MyPhotoActivity.EXTRA_IMAGE_PATH, newer.getPath());
        ViewPhotoActivity activity = Robolectric.buildActivity(ViewPhotoActivity.class, intent).setup().get();
        ImageView preview = activity.findViewById(R.id.imagePreview);
        // The image is set after setup, so the test waits for a drawable. Until the app is rated,
        // the feedback area is visible and the native ad view is GONE.
        Shots.idleUntil(() -> preview.getDrawable() != null, 10000);
        Shots.savePng(Shots.draw(activity.getWindow().getDecorView()), "view-photo.png");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flFeedback).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.myNativeView).getVisibility());

        activity.findViewById(R.id.btnShare).performClick();
        Shots.idle();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // shareImage on a path with no file starts nothing.
        activity.shareImage(new File(newer.getParentFile(), "missing.jpg").getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Finishing feedback records the rating, removes the feedback fragment and shows the
        // native ad view in its place.
        activity.onFeedbackFinished();
        Shots.idle();
        assertTrue(RatePreferences.isRated());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.flFeedback));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myNativeView).getVisibility());
        assertNotNull(Robolectric.buildActivity(ViewPhotoActivity.class, intent).setup().get()
                .findViewById(R.id.myNativeView));

        // The up arrow is handled and goes up to My photos (the system's task stack does the move).
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MyPhotoActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
