/*
 * Shows one saved photo full screen from a path passed in the launching intent, with share and
 * back actions. onCreate binds the views, sets up the action bar and loads the image with Glide,
 * bypassing both caches. It then shows either a feedback fragment or the native ad view, depending
 * on a stored rated flag. onFeedbackFinished stores that flag, removes the fragment and shows the
 * ad view. Back, from the system or the toolbar button, goes through the ad manager's
 * interstitial, and the activity finishes in its callback.
 */
package photo.editor.beard.app.myphoto;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.feedback.rating.FeedbackCallback;
import com.feedback.rating.FeedbackFragment;
import com.adsmodule.MyNativeView;
import com.adsmodule.AdManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import facetechstudio.photo.editor.beard.app.R;

import java.io.File;

import photo.editor.beard.app.filter.RatePreferences;

public class ViewPhotoActivity extends AppCompatActivity implements FeedbackCallback.Listener {

  public static final String GO_HOME_KEY = "key_go_home";

  @BindView(R.id.imagePreview) ImageView mImagePreview;
  @BindView(R.id.btnShare) ImageButton mBtnShare;
  @BindView(R.id.flFeedback) FrameLayout mFlFeedback;
  @BindView(R.id.myNativeView) MyNativeView mMyNativeView;

  /**
   * Set in loadImage from the intent extra and reused when sharing.
   */
  private String imagePath;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_view_photo);
    // Binding must come before loadImage and the visibility calls below, since they use the bound
    // views.
    ButterKnife.bind(this);

    setupToolbar();

    loadImage();

    if (!RatePreferences.isRated()) {
      showFeedback();
    } else {
      mMyNativeView.setVisibility(View.VISIBLE);
    }
  }

  private void setupToolbar() {
    if(getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.my_creation);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
  }

  private void loadImage() {
    imagePath = getIntent().getStringExtra(MyPhotoActivity.EXTRA_IMAGE_PATH);

    // Skipping the disk and memory caches makes a file rewritten at the same path load fresh
    // rather than from an earlier cached copy.
    Glide.with(this)
        .load(imagePath)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .into(mImagePreview);
  }

  @OnClick(R.id.btnShare) void onBtnShareClick() {

    shareImage(imagePath);
  }

  public void shareImage(String imgUrl) {
    File file = new File(imgUrl);
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("image/png");

    // A missing file ends the share here, and nothing is shown to the user.
    if(!file.exists()) return;

    // The receiving app needs this grant to read the content URI, because the file is exposed
    // through FileProvider, not as a raw path.
    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    // The authority must match a FileProvider authority the app registers, or getUriForFile throws
    // IllegalArgumentException.
    Uri uri = FileProvider.getUriForFile(this, "facetechstudio.photo.editor.beard.app.provider", file);
    share.putExtra(Intent.EXTRA_STREAM, uri);
    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.a_photo));
    share.putExtra(Intent.EXTRA_TEXT,
        "Photo made by\n https://play.google.com/store/apps/details?id=com.example.beardeditor");

    // resolveActivity gives null when no app handles ACTION_SEND for image/png; then nothing
    // starts, so no ActivityNotFoundException is raised.
    if (share.resolveActivity(getPackageManager()) != null) {
      startActivity(Intent.createChooser(share, getString(R.string.share_with)));
    }
  }

  /**
   * Replaces whatever is in flFeedback and hides the ad view. onFeedbackFinished reverses both.
   */
  private void showFeedback() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.flFeedback, FeedbackFragment.newInstance());
    transaction.commit();
    mFlFeedback.setVisibility(View.VISIBLE);

    mMyNativeView.setVisibility(View.GONE);
  }

  void onDeveloperClick() {
    openDeveloperPage();
  }

  public void openDeveloperPage() {
    // The developer name comes from a string resource and is appended to the store search query as
    // is.
    Uri uri = Uri.parse("market://search?q=pub:" + getResources().getString(R.string.developer));
    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
    // Opens the store in a separate task that keeps no history
    if (Build.VERSION.SDK_INT >= 21) {
      myAppLinkToMarket.addFlags(
          Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
              | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    } else {
      //noinspection deprecation
      myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
          Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    }

    try {
      startActivity(myAppLinkToMarket);
    } catch (ActivityNotFoundException e) {
      // Without a store app the store scheme has no handler, so the same developer page is opened
      // as a web address instead.
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps"
          + "/developer?id=" + getResources().getString(R.string.developer))));
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_image_details, menu);
    return true;
  }

  @OnClick(R.id.imgBack) void onBackClick() {
    onBackPressed();
  }

  @Override public void onBackPressed() {
   // finish runs only when the callback passed to showInterstitial is invoked.
   AdManager.getInstance().showInterstitial(this, () -> finish());
  }

  @Override public void onFeedbackFinished() {
    //has rated
    RatePreferences.setRated(true);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // The fragment is looked up by its container, so removal is skipped when none is there, for
    // example if feedback was never shown.
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flFeedback);
    if (fragment != null) {
      transaction.remove(fragment);
      transaction.commit();
    }

    mMyNativeView.setVisibility(View.VISIBLE);
  }

  private void openAppInStore(String appPackageName) {
    Uri uri = Uri.parse("market://details?id=" + appPackageName);
    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
    // Opens the store in a separate task that keeps no history
    if (Build.VERSION.SDK_INT >= 21) {
      myAppLinkToMarket.addFlags(
          Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
              | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    } else {
      //noinspection deprecation
      myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
          Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    }

    try {
      startActivity(myAppLinkToMarket);
    } catch (ActivityNotFoundException e) {
      // Same fallback as in openDeveloperPage: the details page opens as a web address when the
      // store scheme has no handler.
      startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
    }
  }
}
