/*
 * Follows the settings screen from the main menu's settings icon and checks the intent each entry
 * starts. These are the privacy page, a feedback e-mail inside a chooser, the store page, and a
 * share chooser whose text holds the store link. The privacy test checks that the page's WebView
 * loads the policy bundled in the app's assets.
 */
package photo.editor.beard.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import facetechstudio.photo.editor.beard.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import photo.editor.beard.app.filter.PreferenceStore;
import photo.editor.beard.app.filter.RatePreferences;

/** Settings, reached from the main menu's settings entry, and the privacy page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    @org.junit.Before
    public void setUp() throws Exception {
        Shots.enableClicks();
    }

    @Test
    public void eachEntryStartsWhatItSays() throws Exception {
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgSettings).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        Shots.savePng(Shots.draw(settings.getWindow().getDecorView()), "settings.png");

        settings.findViewById(R.id.tvPolicy).performClick();
        Shots.idle();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.tvFeedback).performClick();
        Shots.idle();
        // Feedback wraps a SENDTO mailto intent in a chooser, addressed to feedback_email with the
        // app name as the subject.
        Intent email = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertArrayEquals(new String[]{settings.getString(R.string.feedback_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(settings.getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));

        settings.findViewById(R.id.tvRate).performClick();
        Shots.idle();
        Intent store = shadowOf(settings).getNextStartedActivity();
        // Opening the store page does not change RatePreferences.getRate(), which stays -1.
        assertEquals("market://details?id=com.example.beardeditor", store.getDataString());
        assertEquals(-1, RatePreferences.getRate());

        settings.findViewById(R.id.tvShare).performClick();
        Shots.idle();
        Intent share = shadowOf(settings).getNextStartedActivity();
        // Share is a chooser around a text intent that carries the app's store link.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));

        settings.findViewById(R.id.imgBack).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void privacyPageLoadsTheBundledPolicyAndBackCloses() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // mWebView is read straight from the activity, and the URL checked is the one
        // Robolectric's WebView shadow loaded last.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(privacy.mWebView).getLastLoadedUrl());
        privacy.findViewById(R.id.imgBack).performClick();
        assertTrue(privacy.isFinishing());
    }
}
