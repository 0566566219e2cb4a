/*
 * Views are built in code without IDs. A Rate press with zero stars, or from a host that does not
 * implement Listener, does nothing.
 */
package com.feedback.rating;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the maker's rating-feedback module, which is not served: a plain rating prompt.
 * When the user has picked stars and pressed Rate, it tells the host activity through
 * FeedbackCallback.Listener.
 */
public class FeedbackFragment extends Fragment {

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(16, 16, 16, 16);

        TextView prompt = new TextView(getContext());
        prompt.setText("How do you like this app?");
        prompt.setTextColor(Color.DKGRAY);
        root.addView(prompt);

        RatingBar ratingBar = new RatingBar(getContext());
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        root.addView(ratingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button rate = new Button(getContext());
        rate.setText("Rate");
        rate.setOnClickListener(v -> {
            if (ratingBar.getRating() > 0 && getActivity() instanceof FeedbackCallback.Listener) {
                ((FeedbackCallback.Listener) getActivity()).onFeedbackFinished();
            }
        });
        root.addView(rate);
        return root;
    }
}
