/*
 * Shows a finished image and lets the user send it to a chosen messaging or social app, while also
 * managing in-app rating prompts. onCreate reads the image path from the intent and previews it.
 * Until the user has rated, it shows the feedback fragment in place of the ads frame; after that,
 * it hides the feedback frame. It may then show a rate dialog. Each share button hands the same
 * path and a target package to FileUtils.shareImage, with a callback that shows a not-installed
 * toast. Rating state lives in RatePreferences: a rated flag for the fragment and a rate value for
 * the dialog.
 */
package photo.editor.beard.app;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.feedback.rating.FeedbackCallback;
import com.feedback.rating.FeedbackFragment;

import facetechstudio.photo.editor.beard.app.R;

import photo.editor.beard.app.filter.FileUtils;
import photo.editor.beard.app.filter.MarketLauncher;
import photo.editor.beard.app.filter.RatePreferences;

public class ShareActivity extends AppCompatActivity implements FeedbackCallback.Listener {
    /**
     * Intent extra key under which the caller passes the path of the image to preview and share.
     */
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * These fields are not private because the binding class in this package assigns them
     * directly.
     */
    @BindView(R.id.img)
    ImageView mImg;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.facebook)
    TextView mTvFacebook;
    @BindView(R.id.twitter)
    TextView mTvTwitter;
    @BindView(R.id.instagram)
    TextView mTvInstagram;
    @BindView(R.id.messenger)
    TextView mTvMessenger;
    @BindView(R.id.wechat)
    TextView mTvWechat;
    @BindView(R.id.viber)
    TextView mTvViber;
    @BindView(R.id.whatsapp)
    TextView mTvWhatsapp;
    @BindView(R.id.flAds)
    FrameLayout mFlAds;
    @BindView(R.id.flFeedback)
    FrameLayout mFlFeedback;

    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String VIBER_PACKAGE = "com.viber.voip";
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    private String imagePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Binding must follow setContentView, since the views are looked up in the layout just
        // set; every @BindView field is null before this.
        ButterKnife.bind(this);
        tvTitle.setText(R.string.share);
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);


        // Both caches are skipped, so the preview always decodes the file at imagePath as it is
        // now; a file rewritten under the same path is never shown from a stale cache.
        Glide.with(this).asDrawable()
                .load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(mImg);

        // The feedback and ads frames take turns. Until the user has rated, the fragment fills its
        // frame and ads are hidden; afterwards, any leftover fragment is removed and the feedback
        // frame is hidden.
        if (!RatePreferences.isRated()) {
            showFeedbackFragment();
        } else {
            resetFeedback();
            mFlFeedback.setVisibility(View.GONE);
        }
        // Runs on every create, whatever the rated flag says; showRateDialog decides for itself
        // from the stored rate value.
        showRateDialog();
    }

    @OnClick(R.id.imgBack)
    void onBackClick() {
        onBackPressed();
    }

    void rateApp() {
        openPlayStore();
    }

    public void openPlayStore() {
        // Searches the store for the publisher named in R.string.developer through the market
        // scheme, which only a store app handles.
        Uri uri = Uri.parse("market://search?q=pub:" + getResources().getString(R.string.developer));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of the back stack, and MULTIPLE_TASK with NEW_DOCUMENT
        // opens it in its own task; below API 21, CLEAR_WHEN_TASK_RESET takes the place of
        // NEW_DOCUMENT.
        if (Build.VERSION.SDK_INT >= 21) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id="
                            + getResources().getString(R.string.developer))));
        }
    }


    @OnClick(R.id.facebook)
    void onFacebookClick() {
        // The lambda is the callback FileUtils.shareImage gets for a failed share; here it shows a
        // toast naming the missing app.
        FileUtils.shareImage(this,
                imagePath,
                FACEBOOK_PACKAGE,
                () -> showFacebookNotInstalled());
    }

    private void showFacebookNotInstalled() {
        // The button's visible label fills the format argument of R.string.install_to_use, so the
        // toast names the app as the screen shows it.
        Toast.makeText(this, String.format(getString(R.string.install_to_use),
                mTvFacebook.getText().toString()), Toast.LENGTH_SHORT)
                .show();
    }

    @OnClick(R.id.twitter)
    void onTwitterClick() {
        FileUtils.shareImage(this,
                imagePath,
                TWITTER_PACKAGE,
                () -> showTwitterNotInstalled());
    }

    private void showTwitterNotInstalled() {
        Toast.makeText(this, String.format(getString(R.string.install_to_use),
                mTvTwitter.getText().toString()), Toast.LENGTH_SHORT)
                .show();
    }

    @OnClick(R.id.instagram)
    void onInstagramClick() {
        FileUtils.shareImage(this,
                imagePath,
                INSTAGRAM_PACKAGE,
                () -> showInstagramNotInstalled()
        );
    }

    private void showInstagramNotInstalled() {
        Toast.makeText(this, String.format(getString(R.string.install_to_use),
                mTvInstagram.getText().toString()), Toast.LENGTH_SHORT)
                .show();
    }

    @OnClick(R.id.messenger)
    void onMessengerClick() {
        FileUtils.shareImage(this,
                imagePath,
                MESSENGER_PACKAGE,
                () -> showMessengerNotInstalled()
        );
    }

    private void showMessengerNotInstalled() {
        Toast.makeText(this, String.format(getString(R.string.install_to_use),
                mTvMessenger.getText().toString()), Toast.LENGTH_SHORT)
                .show();
    }

    @OnClick(R.id.wechat)
    void onWechatClick() {
        FileUtils.shareImage(this,
                imagePath,
                WECHAT_PACKAGE,
                () -> showWechatNotInstalled()
        );
    }

    private void showWechatNotInstalled() {
        Toast.makeText(this, String.format(getString(R.string.install_to_use),
                mTvWechat.getText().toString()), Toast.LENGTH_SHORT)
                .show();
    }

    @OnClick(R.id.viber)
    void onViberClick() {
        FileUtils.shareImage(this,
                imagePath,
                VIBER_PACKAGE,
                () -> showViberNotInstalled()
        );
    }

    private void showViberNotInstalled() {
        Toast.makeText(this, String.format(getString(R.string.install_to_use),
                mTvViber.getText().toString()), Toast.LENGTH_SHORT)
                .show();
    }

    @OnClick(R.id.whatsapp)
    void onWhatsappClick() {
        FileUtils.shareImage(this,
                imagePath,
                WHATSAPP_PACKAGE,
                () -> showWhatsappNotInstalled()
        );
    }

    private void showWhatsappNotInstalled() {
        Toast.makeText(this, String.format(getString(R.string.install_to_use),
                mTvWhatsapp.getText().toString()), Toast.LENGTH_SHORT)
                .show();
    }

    @OnClick(R.id.more)
    void onMoreClick() {
        // Passes no package and no callback, unlike the buttons above, so the outcome is left
        // entirely to FileUtils.
        FileUtils.shareImage(this, imagePath, null, null);
    }

    private void showRateDialog() {
        // A stored 1 (No thanks) or -1 (Rate now) stops the dialog, while 0 (Later) or any other
        // value shows it. For example, tapping Later stores 0, so the next ShareActivity shows the
        // dialog again.
        int rate = RatePreferences.getRate();
        if (rate == -1 || rate == 1) {
            return;
        }

        // Slots differ from their meaning: the positive slot is No thanks, the negative is Later
        // and the neutral is Rate now. Moving a label to another slot means moving its handler
        // with it.
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_this_app)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.no_thanks, (dialog, which) -> ShareActivity.onNoThanksClick(dialog, which))
                .setNegativeButton(R.string.later, (dialog, which) -> ShareActivity.onRateLaterClick(dialog, which))
                .setNeutralButton(R.string.rate_now, this::onRateNowClick)
                .create()
                .show();
    }

    private static void onNoThanksClick(DialogInterface dialog, int which) {
        RatePreferences.setRate(1);
    }

    private static void onRateLaterClick(DialogInterface dialog, int id) {
        RatePreferences.setRate(0);
    }

    private void onRateNowClick(DialogInterface dialog, int which) {
        MarketLauncher.openStore(this);
        // Stored after the store is opened, so later share screens skip the dialog.
        RatePreferences.setRate(-1);
        Toast.makeText(this, R.string.thank_you, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called back when the feedback fragment is done. The rated flag makes later screens skip the
     * fragment, and resetFeedback swaps it for the ads frame right away.
     */
    @Override
    public void onFeedbackFinished() {
        RatePreferences.setRated(true);
        resetFeedback();
    }

    private void showFeedbackFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        // replace drops any fragment already in the frame, so a recreated activity does not stack
        // two copies; the commit is queued, not run at once.
        ft.replace(R.id.flFeedback, FeedbackFragment.newInstance());
        ft.commit();
        mFlAds.setVisibility(View.GONE);
        mFlFeedback.setVisibility(View.VISIBLE);
    }

    private void resetFeedback() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flFeedback);
        // Null when no fragment was ever added, as on a screen whose user had already rated.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        mFlFeedback.setVisibility(View.GONE);
        mFlAds.setVisibility(View.VISIBLE);
    }

    /**
     * A one-method callback with no arguments, so a no-argument lambda can implement it.
     */
    public interface ShareFailListener {
        void shareFail();
    }
}
