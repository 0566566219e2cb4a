/*
 * Finds the launcher activity from the package manager's launch intent, runs it through its
 * lifecycle and saves a screenshot. Then it moves the main looper five seconds forward, takes the
 * activity the launcher started, builds that one and saves its screenshot as well. Each step
 * prints the class names and the PNG path, and the run fails if nothing was started within those
 * five seconds.
 */
package photo.editor.beard.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the app as Android does: the manifest's launcher activity through its lifecycle and its
 * 5 s, then the activity it starts. Writes a PNG of each screen under target/screenshots. Not a
 * test (the default run skips it): mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The intent gives only a class name, so the class is loaded by reflection; the cast
        // cannot be checked, hence the annotation.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(cls, launch).setup();
        // Runs the work posted for now, so the first screen is drawn as it would look straight
        // away.
        shadowOf(Looper.getMainLooper()).idle();
        File png = Shots.savePng(Shots.draw(splash.get().getWindow().getDecorView()), "launch-splash.png");
        System.out.println("Launched " + app.getPackageName() + "/" + cls.getName() + " (application "
                + app.getClass().getName() + "), screenshot: " + png);

        // Moves the looper's clock forward, which runs delayed work such as a timed switch to the
        // next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next == null) throw new AssertionError("the launcher activity started nothing after 5 s");
        Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        ActivityController<? extends Activity> main = Robolectric.buildActivity(nextCls, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        png = Shots.savePng(Shots.draw(main.get().getWindow().getDecorView()), "launch-main.png");
        // isFinishing shows whether the launcher closed itself when it started the next activity.
        System.out.println("Then " + nextCls.getName() + " (splash finished: " + splash.get().isFinishing()
                + "), screenshot: " + png);
    }
}
