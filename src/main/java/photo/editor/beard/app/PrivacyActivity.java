/*
 * Shows an HTML page bundled in the app's assets inside a WebView, and onBackClick just closes the
 * screen.
 */
package photo.editor.beard.app;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import facetechstudio.photo.editor.beard.app.R;

/**
 * Shows the privacy policy shipped with the app.
 */
public class PrivacyActivity extends AppCompatActivity {
    static final String POLICY_URL = "file:///android_asset/privacy_policy.html";

    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        mWebView.loadUrl(POLICY_URL);
    }

    void onBackClick() {
        finish();
    }
}
