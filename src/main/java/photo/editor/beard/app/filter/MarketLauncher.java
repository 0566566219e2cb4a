/*
 * Opens the app's store listing: it first calls RatePreferences.setRate(-1), tries a market: link,
 * and if no activity handles it, opens the web store page instead.
 */
package photo.editor.beard.app.filter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class MarketLauncher {

    public static void openStore(Activity activity) {
        RatePreferences.setRate(-1);
        Uri uri = Uri.parse("market://details?id=" + "com.example.beardeditor");
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT opens it as a separate task.
        goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            activity.startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.beardeditor")));
        }

    }
}
