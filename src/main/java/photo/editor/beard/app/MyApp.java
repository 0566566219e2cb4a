package photo.editor.beard.app;

import android.app.Application;
import android.content.Context;

import androidx.multidex.b;

import facetechstudio.photo.editor.beard.app.R;

import io.github.inflationx.a.f;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Sets the default font to fonts/HelvetIns.ttf. Views can override it through the fontPath
        // attribute.
        f.b(
                f.h()
                        .a(new CalligraphyInterceptor(
                                new CalligraphyConfig.Builder()
                                        .setDefaultFontPath("fonts/HelvetIns.ttf")
                                        .setFontAttrId(R.attr.fontPath)
                                        .build()))
                        .a()
        );
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so this setup comes before the font
        // configuration.
        super.attachBaseContext(base);

        // Setup multidex support
        b.a(this);
    }
}
