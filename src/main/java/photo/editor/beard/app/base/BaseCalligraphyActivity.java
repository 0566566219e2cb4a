/*
 * Wraps the base context with ViewPumpContextWrapper so inflated views pass through ViewPump, on
 * top of the OpenCV base activity.
 */
package photo.editor.beard.app.base;

import android.content.Context;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseCalligraphyActivity extends BaseOpenCVActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
