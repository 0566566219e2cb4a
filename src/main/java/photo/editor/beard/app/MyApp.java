/*
 * Application subclass that sets up app-wide font handling and multidex before any activity runs.
 */
package photo.editor.beard.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import facetechstudio.photo.editor.beard.app.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Every inflated view passes through the Calligraphy interceptor: text gets
        // fonts/HelvetIns.ttf from assets unless its fontPath attribute names another font.
        ViewPump.init(
                ViewPump.builder()
                        .addInterceptor(new CalligraphyInterceptor(
                                new CalligraphyConfig.Builder()
                                        .setDefaultFontPath("fonts/HelvetIns.ttf")
                                        .setFontAttrId(R.attr.fontPath)
                                        .build()))
                        .build()
        );
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so installing MultiDex here makes classes in
        // secondary dex files loadable by the time onCreate builds the ViewPump config.
        super.attachBaseContext(base);

        // Setup multidex support
        MultiDex.install(this);
    }
}
