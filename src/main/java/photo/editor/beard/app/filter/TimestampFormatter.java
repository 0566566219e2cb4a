/*
 * Formats the current time as day name, day, month, year and 24-hour time joined by underscores,
 * in the default locale.
 */
package photo.editor.beard.app.filter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampFormatter {

    private static final TimestampFormatter INSTANCE = new TimestampFormatter();

    public static TimestampFormatter getInstance() {
        return INSTANCE;
    }

    private TimestampFormatter() {

    }

    public String formatNow() {

        Date date = new Date();
        // A new formatter on each call keeps the shared instance free of mutable state.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE_d_MM_yyyy_HH_mm_ss");
        return sdf.format(date);
    }

}
