package photo.editor.beard.app.base;

import androidx.appcompat.app.AppCompatActivity;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

import photo.editor.beard.app.filter.FaceLandmarkDetector;

/**
 * Subclasses call initOpenCv; onOpenCvReady runs only after OpenCV has loaded and the face
 * landmark detector has finished setup. A failure of either goes to onOpenCvError.
 */
public class BaseOpenCVActivity extends AppCompatActivity {

    private BaseLoaderCallback openCvCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            if (status == LoaderCallbackInterface.SUCCESS) {
                FaceLandmarkDetector.getInstance(BaseOpenCVActivity.this)
                        .setup(new FaceLandmarkDetector.SetupCallback() {
                            @Override
                            public void onReady() {
                                BaseOpenCVActivity.this.onOpenCvReady();
                            }

                            @Override
                            public void onError(String message) {
                                // A detector that fails its setup takes the OpenCV error path.
                                onOpenCvError(LoaderCallbackInterface.INIT_FAILED);
                            }
                        });
            } else {
                // The default handler throws, so super is reached only when a subclass overrides
                // it.
                onOpenCvError(status);
                super.onManagerConnected(status);
            }
        }
    };

    protected void onOpenCvError(int status) {
        throw new RuntimeException("Open cv connect not success " + status);
    }

    protected void onOpenCvReady() {
    }

    protected void initOpenCv() {
        // Uses the bundled native libraries when they load; otherwise loads asynchronously,
        // requesting version 3.0.0.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("3.0.0", this, openCvCallback);
        } else {
            // Invoked directly so both load paths share the same success handling.
            openCvCallback.onManagerConnected(BaseLoaderCallback.SUCCESS);
        }
    }
}
