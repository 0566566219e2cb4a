/*
 * Settings screen whose click handlers each start one outside action: the privacy screen, an
 * e-mail chooser, the store page through MarketLauncher, or a text share carrying the store link.
 * No state is kept between taps, and each handler builds its Intent fresh.
 */
package photo.editor.beard.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import facetechstudio.photo.editor.beard.app.R;

import photo.editor.beard.app.filter.MarketLauncher;

/**
 * Settings: privacy policy, feedback by e-mail, rating in the store and sharing the app's link.
 */
public class SettingsActivity extends AppCompatActivity {
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.example.beardeditor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
    }

    void onImgBackPress() {
        finish();
    }

    void onPolicyClick() {
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    void onFeedbackClick() {
        // ACTION_SENDTO with a mailto: Uri limits the chooser to e-mail apps, and the address is
        // also put in EXTRA_EMAIL for apps that read it from there.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email)});
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The app name becomes the subject, so feedback mails can be told apart.
        startActivity(Intent.createChooser(email, getString(R.string.feedback)));
    }

    void onRateClick() {
        MarketLauncher.openStore(this);
    }

    void onShareAppClick() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // share_app_text is a format string whose placeholder takes STORE_LINK.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text, STORE_LINK));
        startActivity(Intent.createChooser(share, getString(R.string.share_with)));
    }
}
