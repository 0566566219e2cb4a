/*
 * Runs the start screen. onCreate sets up preferences and ads and starts a five-second timer; each
 * resume starts OpenCV loading, and once it is ready, triangle data is loaded into BeardWarper.
 * When the timer fires, an ad is shown, and then MainActivity opens and replaces this screen.
 */
package photo.editor.beard.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.adsmodule.AdManager;

import facetechstudio.photo.editor.beard.app.R;

import java.io.IOException;

import photo.editor.beard.app.base.BaseOpenCVActivity;
import photo.editor.beard.app.filter.BeardWarper;
import photo.editor.beard.app.filter.PreferenceStore;

public class SplashActivity extends BaseOpenCVActivity {

	private final Handler handler = new Handler();
	/**
	 * Held in a field so that removeCallbacks in onDestroy gets the same Runnable that was posted;
	 * a fresh lambda there would not match.
	 */
	private final Runnable navigation = () -> onDelayElapsed();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		PreferenceStore.getInstance().init(getApplicationContext());
		AdManager.getInstance().init(this);
		scheduleNavigation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initOpenCv();
	}

	@Override
	protected void onOpenCvReady() {
		super.onOpenCvReady();
		try {
			BeardWarper.getInstance().loadTriangles(getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void scheduleNavigation() {
		int secondsDelayed = 5;
		// 5 × 1000 = 5000 ms. The Handler is tied to the thread creating it, which is the main
		// thread here; onDestroy removes the task, so a splash that is gone opens nothing.
		handler.postDelayed(navigation, secondsDelayed * 1000);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(navigation);
		super.onDestroy();
	}

	private void onDelayElapsed() {
		// The Handler already runs this on the main thread, so runOnUiThread runs the lambda at
		// once.
		runOnUiThread(() -> showAdThenNavigate());
	}

	private void showAdThenNavigate() {
		AdManager.getInstance().showAd(this, () -> navigateToMain());
	}

	private void navigateToMain() {
		startActivity(new Intent(this, MainActivity.class));
		// finish removes the splash, so pressing back in MainActivity does not return to it.
		finish();
	}

}
