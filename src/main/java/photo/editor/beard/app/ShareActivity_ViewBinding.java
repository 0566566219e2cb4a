/*
 * Connects a ShareActivity to its layout. The constructor looks up each view by id under a root
 * view and stores the typed views in the activity's fields. It gives the seven share buttons, plus
 * back and more, debouncing click listeners that call the matching handlers. unbind reverses all
 * of this, clearing the activity's fields, the listeners and its own references, and may run only
 * once.
 */
package photo.editor.beard.app;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import facetechstudio.photo.editor.beard.app.R;

public class ShareActivity_ViewBinding implements Unbinder {
    private ShareActivity target;

    private View facebookView;

    private View instagramView;

    private View messengerView;

    private View viberView;

    private View wechatView;

    private View twitterView;

    private View whatsappView;

    private View imgBackView;

    private View moreView;

    @UiThread
    public ShareActivity_ViewBinding(ShareActivity target) {
        // Searching from the decor view reaches every view of the activity's content layout, so
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareActivity_ViewBinding(final ShareActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not an ImageView; the
        // quoted text names the field in that error.
        target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
        // Views that are both a field and a click source are found once. Each is cast for the
        // field and kept untyped here for unbinding; castView throws if the view is not a
        // TextView.
        view = Utils.findRequiredView(source, R.id.facebook, "field 'mTvFacebook' and method 'onFacebookClick'");
        target.mTvFacebook = Utils.castView(view, R.id.facebook, "field 'mTvFacebook'", TextView.class);
        facebookView = view;
        // Each listener captures target and calls a package-private handler; the debouncing base
        // drops clicks that arrive before the previous one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFacebookClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.twitter, "field 'mTvTwitter' and method 'onTwitterClick'");
        target.mTvTwitter = Utils.castView(view, R.id.twitter, "field 'mTvTwitter'", TextView.class);
        twitterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTwitterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.instagram, "field 'mTvInstagram' and method 'onInstagramClick'");
        target.mTvInstagram = Utils.castView(view, R.id.instagram, "field 'mTvInstagram'", TextView.class);
        instagramView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInstagramClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.messenger, "field 'mTvMessenger' and method 'onMessengerClick'");
        target.mTvMessenger = Utils.castView(view, R.id.messenger, "field 'mTvMessenger'", TextView.class);
        messengerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMessengerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.wechat, "field 'mTvWechat' and method 'onWechatClick'");
        target.mTvWechat = Utils.castView(view, R.id.wechat, "field 'mTvWechat'", TextView.class);
        wechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWechatClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.viber, "field 'mTvViber' and method 'onViberClick'");
        target.mTvViber = Utils.castView(view, R.id.viber, "field 'mTvViber'", TextView.class);
        viberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViberClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.whatsapp, "field 'mTvWhatsapp' and method 'onWhatsappClick'");
        target.mTvWhatsapp = Utils.castView(view, R.id.whatsapp, "field 'mTvWhatsapp'", TextView.class);
        whatsappView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWhatsappClick();
            }
        });
        // Views with no click handler only get their field set, with a type check.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.mFlAds = Utils.findRequiredViewAsType(source, R.id.flAds, "field 'mFlAds'", FrameLayout.class);
        target.mFlFeedback = Utils.findRequiredViewAsType(source, R.id.flFeedback, "field 'mFlFeedback'", FrameLayout.class);
        // Back and more have no field in the activity, so only the binding holds these views, kept
        // so their listeners can be cleared later.
        view = Utils.findRequiredView(source, R.id.imgBack, "method 'onBackClick'");
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.more, "method 'onMoreClick'");
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local because the field is nulled just below, yet the activity's fields must
        // still be cleared through it.
        ShareActivity target = this.target;
        // A second unbind throws, since the first left the field null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, every @BindView field of the activity is null, so no activity code may touch
        // those fields once unbinding is done.
        target.mImg = null;
        target.mTvFacebook = null;
        target.mTvTwitter = null;
        target.mTvInstagram = null;
        target.mTvMessenger = null;
        target.mTvWechat = null;
        target.mTvViber = null;
        target.mTvWhatsapp = null;
        target.tvTitle = null;
        target.mFlAds = null;
        target.mFlFeedback = null;

        // Clearing the listeners drops the anonymous classes' hold on the activity, so the views
        // no longer keep it reachable.
        facebookView.setOnClickListener(null);
        facebookView = null;
        twitterView.setOnClickListener(null);
        twitterView = null;
        instagramView.setOnClickListener(null);
        instagramView = null;
        messengerView.setOnClickListener(null);
        messengerView = null;
        wechatView.setOnClickListener(null);
        wechatView = null;
        viberView.setOnClickListener(null);
        viberView = null;
        whatsappView.setOnClickListener(null);
        whatsappView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
