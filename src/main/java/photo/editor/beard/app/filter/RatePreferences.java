/*
 * Static helpers that store a rating value and a rated flag through PreferenceStore, which must be
 * initialised first.
 */
package photo.editor.beard.app.filter;

public class RatePreferences {
    private static final String RATE_KEY = "rate";
    private static final String RATED_KEY = "rated";

    private RatePreferences() {
    }

    public static void setRate(int value) {
        PreferenceStore.getInstance().put(RATE_KEY, value);
    }

    /**
     * A rating that was never saved reads as 0, the store's Integer default.
     */
    public static int getRate() {
        return PreferenceStore.getInstance().get(RATE_KEY, Integer.class);
    }

    public static void setRated(boolean rated) {
        PreferenceStore.getInstance().put(RATED_KEY, rated);
    }

    /**
     * Returns false until setRated stores a value.
     */
    public static boolean isRated() {
        return PreferenceStore.getInstance().get(RATED_KEY, Boolean.class);
    }
}
