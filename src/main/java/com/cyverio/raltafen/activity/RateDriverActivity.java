/*
 * Lets the member rate the driver of a finished trip with one to five stars and an optional
 * comment. The ratings to give come from the "trip_rating" extra and are taken one after the
 * other; each is sent with PostDriverRating, whose event moves on to the next one, and a thank-you
 * message closes the screen after the last.
 */
package com.cyverio.raltafen.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.listener.DriverRatingMessageListener;
import com.cyverio.raltafen.model.vtod.TripRating;
import com.cyverio.raltafen.webservice.PostDriverRating;
import com.cyverio.raltafen.webservice.request.PostDriverRatingRequest;
import com.cyverio.raltafen.widget.DriverRatingMessageDialog;
import com.raltafen.util.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Ratings are handled strictly in order through ratingIndex, with one request at a time. The index
 * only moves forward after a successful post.
 */
public class RateDriverActivity extends BookingActivity {

    @BindView(R.id.driver_star_rating_1)
    TextView driverStarRating1;
    @BindView(R.id.driver_star_rating_2)
    TextView driverStarRating2;
    @BindView(R.id.driver_star_rating_3)
    TextView driverStarRating3;
    @BindView(R.id.driver_star_rating_4)
    TextView driverStarRating4;
    @BindView(R.id.driver_star_rating_5)
    TextView driverStarRating5;
    @BindView(R.id.driver_image_CardView)
    CardView driverImageContainer;
    @BindView(R.id.driver_image)
    ImageView driverImage;
    @BindView(R.id.driver_text)
    TextView driverText;
    @BindView(R.id.dropoff_information)
    TextView dropoffInformation;
    @BindView(R.id.rate_driver_continue_button)
    RelativeLayout rateDriverContinueButton;
    @BindView(R.id.rate_driver_continue_button_text)
    TextView rateDriverContinueButtonText;
    @BindView(R.id.rate_driver_comment_edit_text)
    EditText commentEditText;
    @BindView(R.id.comment_count_text_view)
    TextView commentCountTextView;
    @BindView(R.id.comment_on_ride_container)
    LinearLayout commentOnRideContainer;
    @BindView(R.id.star_rating_text_announcement)
    TextView starRatingTextAnnouncement;
    @BindView(R.id.rate_driver_container)
    RelativeLayout rateDriverContainer;

    /**
     * The same limit caps the input through the LengthFilter and appears as the maximum in the
     * counter text.
     */
    static final int MAX_COMMENT_LENGTH = 250;

    /**
     * Ratings to give, read from the intent. ratingIndex is the one currently shown and starts at
     * 0.
     */
    ArrayList<TripRating> tripRatings;
    int ratingIndex;
    /**
     * Stars chosen for the current trip, 0 until one is tapped.
     */
    int rating;
    /**
     * stars[i] stands for a rating of i + 1.
     */
    TextView[] stars;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_rate_driver;
    }

    @Override
    protected boolean showContinueButton() {
        return false;
    }

    @Override
    protected boolean useDrawerMenu() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setupViews() {
        tripRatings = (ArrayList<TripRating>) getIntent().getSerializableExtra("trip_rating");
        // A missing or empty list closes the screen before the stars are set up, so populateRating
        // is never reached.
        if (tripRatings == null || tripRatings.isEmpty()) {
            finish();
            return;
        }

        stars = new TextView[]{driverStarRating1, driverStarRating2, driverStarRating3, driverStarRating4, driverStarRating5};
        for (int i = 0; i < stars.length; i++) {
            // Copied per iteration so each star passes its own value: tapping the third star calls
            // setRating(3).
            final int value = i + 1;
            stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(value);
                }
            });
        }

        // The filter caps typed or pasted text at 250 characters. The watcher also fires on
        // setText(null) in populateRating, so the counter resets to 0 for each trip.
        commentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COMMENT_LENGTH)});
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                commentCountTextView.setText(String.format(getString(R.string.rate_driver_comment_count), s.length(), MAX_COMMENT_LENGTH));
            }
        });

        rateDriverContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postRating();
            }
        });

        populateRating();
    }

    /**
     * Shows the driver and trip of the current rating and clears the stars and the comment.
     */
    protected void populateRating() {
        // ratingIndex is in range here: setupViews ensures at least one rating, and the event
        // handler checks the size before calling.
        TripRating tripRating = tripRatings.get(ratingIndex);

        driverText.setText(String.format(getString(R.string.rate_driver_question), tripRating.getDriverFirstName()));
        // The pickup time is parsed with the fixed pattern and reformatted in the short display
        // format.
        String pickupDate = Utils.Date.dateToString(Utils.Date.stringToDateLocal(tripRating.getPickupDateTime(), "yyyy-MM-dd'T'HH:mm:ss"), Utils.DATE_FORMAT_DISPLAY_SHORT);
        dropoffInformation.setText(String.format(getString(R.string.rate_driver_trip_info), tripRating.getConfirmationNumber(), pickupDate));

        if (tripRating.getDriverPhoto() != null && tripRating.getDriverPhoto().length() > 0) {
            driverImageContainer.setVisibility(View.VISIBLE);
            Glide.with(this).load(tripRating.getDriverPhoto()).into(driverImage);
        } else {
            driverImageContainer.setVisibility(View.GONE);
        }

        // With 3 ratings, indexes 0 and 1 show "next" and index 2 shows "submit".
        rateDriverContinueButtonText.setText(ratingIndex < tripRatings.size() - 1 ? R.string.rate_driver_next : R.string.rate_driver_submit);
        // Clearing the comment and stars keeps the previous trip's input from carrying over to the
        // next one.
        commentEditText.setText(null);
        setRating(0);
    }

    /**
     * Lights the stars up to value; the comment box and the continue button come with the first
     * star.
     */
    protected void setRating(int value) {
        rating = value;
        for (int i = 0; i < stars.length; i++) {
            // Stars below value are lit: value 3 colors indexes 0 to 2 and leaves 3 and 4 gray,
            // and value 0 leaves all gray.
            stars[i].setTextColor(getResources().getColor(i < value ? R.color.colorCorn : R.color.colorLightGray));
        }
        starRatingTextAnnouncement.setText(value > 0 ? String.format(getString(R.string.rate_driver_stars), value) : null);
        commentOnRideContainer.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
        // Disabling the button at 0 stops the button from sending a zero-star rating.
        rateDriverContinueButton.setEnabled(value > 0);
        rateDriverContinueButton.setAlpha(value > 0 ? 1f : 0.5f);
    }

    protected void postRating() {
        showProgress(true);
        TripRating tripRating = tripRatings.get(ratingIndex);
        // The comment is trimmed, so a blank comment is sent as an empty string.
        PostDriverRatingRequest request = new PostDriverRatingRequest(rating, commentEditText.getText().toString().trim());
        new PostDriverRating(request, String.valueOf(tripRating.getAppDriverRatingsId())).execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPostDriverRating(PostDriverRating.PostDriverRatingEvent event) {
        // ratingIndex is unchanged on failure, so Retry resends the same trip with the stars and
        // comment currently on screen.
        if (!event.isSuccessful()) {
            showError(R.string.rate_driver_error, event.getErrorMessage(), R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postRating();
                }
            });
            return;
        }
        showProgress(false);

        // The pre-increment advances only after success. With 2 ratings, the first success gives 1
        // < 2 and shows the next trip; the second gives 2 and falls through to the thank-you
        // dialog.
        if (++ratingIndex < tripRatings.size()) {
            populateRating();
            return;
        }

        // The screen closes only when the dialog's okay is pressed.
        DriverRatingMessageDialog.showMessage(this, getString(R.string.rate_your_driver), getString(R.string.rate_driver_thanks), new DriverRatingMessageListener() {
            @Override
            public void onOkay() {
                finish();
            }
        });
    }
}
