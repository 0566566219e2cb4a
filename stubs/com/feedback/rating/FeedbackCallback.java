/*
 * One callback, fired after rating.
 */
package com.feedback.rating;

/**
 * Stand-in for the maker's rating-feedback module: the host activity of a FeedbackFragment
 * implements Listener to hear that the user has rated.
 */
public interface FeedbackCallback {
    interface Listener {
        void onFeedbackFinished();
    }
}
