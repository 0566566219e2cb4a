/*
 * Walks the app's entry path. The launcher intent resolves to SplashActivity, which starts
 * MainActivity and finishes after five seconds of main-looper time, unless it is destroyed first.
 * The tests then check the intent each menu card starts when permissions are granted, the
 * permission request that gates the camera card, and the exit dialog on back. Time is advanced
 * with the main looper's idleFor, so delays run on Robolectric's clock rather than real time.
 */
package photo.editor.beard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import facetechstudio.photo.editor.beard.app.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import photo.editor.beard.app.livepreview.LivePreviewActivity;
import photo.editor.beard.app.myphoto.MyPhotoActivity;

/** The start from the launcher into the main menu, and what each of its entries starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainFlowTest {
    @Before
    public void setUp() throws Exception {
        Shots.enableClicks();
    }

    private static void grantAll() {
        // Grants the three permissions MainActivity asks for, so the cards start their activities
        // directly instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void splashOpensTheMainMenuAfterFiveSeconds() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // A splash left before its five seconds opens nothing.
        SplashActivity left = Robolectric.buildActivity(SplashActivity.class, launch).setup().pause().stop().destroy().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(left).peekNextStartedActivity());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Four seconds is not enough. The fifth second must start MainActivity and finish the
        // splash.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity menu = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(menu.getString(R.string.app_name), ((TextView) menu.findViewById(R.id.tvTitle)).getText().toString());
        // Only checks that the four card labels are not empty, not what they say.
        for (int label : new int[]{R.id.tvFromCamera, R.id.tvFromPhoto, R.id.tvMyPhoto, R.id.tvMoreApp}) {
            assertFalse(((TextView) menu.findViewById(label)).getText().toString().isEmpty());
        }
    }

    @Test
    public void cardsStartTheirNextStepWithPermissionsGranted() {
        grantAll();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);
        menu.findViewById(R.id.cardCamera).performClick();
        Shots.idle();
        assertEquals(LivePreviewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.cardFromPhoto).performClick();
        Shots.idle();
        // The from-photo card uses startActivityForResult with a chooser whose wrapped intent is
        // ACTION_PICK.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        menu.findViewById(R.id.cardMyPhoto).performClick();
        Shots.idle();
        assertEquals(MyPhotoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.cardMoreApp).performClick();
        Shots.idle();
        // The more-apps card opens a store search as the intent's data string.
        assertEquals("market://search?q=pub:ExampleDeveloper", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void aDeniedPermissionStartsNothingAndAGrantGoesOn() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);
        // Without grants, the camera card asks for three permissions instead of starting anything.
        menu.findViewById(R.id.cardCamera).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS, so it is popped first, and nothing follows it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        // One denied result out of three is enough for nothing to start.
        int[] denied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertNull(shadow.getNextStartedActivity());
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // An all-granted result for the same request code goes on to the live preview without
        // another tap.
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals(LivePreviewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsTheExitDialog() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back does not finish the activity at once; it shows the exit_confirm dialog.
        menu.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.exit_confirm), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button leaves the activity running; the positive one finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shots.idle();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shots.idle();
        assertTrue(menu.isFinishing());
    }
}
