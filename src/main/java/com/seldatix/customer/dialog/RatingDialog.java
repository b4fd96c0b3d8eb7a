/*
 * Asks the user to rate the driver of a booking. onCreate inflates the layout, shows the driver's
 * photo and name from the ABooking, and wires two buttons. Skip notifies the callback; rate checks
 * that a rating above zero was chosen and then posts the booking id, driver id and rating through
 * BookingService. The outcome goes back through RatingCallback or appears as an alert. The
 * progress dialog is dismissed on each listener path, and also when the service reports that no
 * request was started.
 */
package com.seldatix.customer.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldatix.customer.R;
import com.seldatix.customer.common.CircleTransform;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.rating.ARatingTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;

import org.json.JSONObject;

public class RatingDialog extends AlertDialog {

    Context ctx;
    ABooking aBooking;
    RatingCallback ratingCallback;
    private Button skipBtn;
    private Button rateBtn;
    private RatingBar driverRatingBar;

    public RatingDialog(Context context, ABooking aBooking, RatingCallback ratingCallback) {
        super(context);
        this.ctx = context;
        this.aBooking = aBooking;
        this.ratingCallback = ratingCallback;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_pupop);

        skipBtn = (Button) findViewById(R.id.skip_btn);
        rateBtn = (Button) findViewById(R.id.rate_btn);
        driverRatingBar = (RatingBar) findViewById(R.id.rating_bar);
        TextView driverNameTxt = (TextView) findViewById(R.id.driver_name_txt);
        ImageView driverImage = (ImageView) findViewById(R.id.driver_image);


        // Without a booking, the name and photo stay as the layout has them, but the buttons are
        // still wired.
        if (aBooking != null) {
            //driver image
            try {
                // Picasso resizes the image to 400x400 only when the source is larger, crops it to
                // a circle, and shows the male avatar if loading fails.
                Picasso.get().load(aBooking.getaDriverInfo().getImage_url())
                        .error(R.drawable.icz_avatar_male_25x25)
                        .placeholder(R.drawable.progress_animation)
                        .resize(400, 400).onlyScaleDown().transform(new CircleTransform())
                        .into(driverImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //rate msg
            driverNameTxt.setText(String.format("%s ?", aBooking.getaDriverInfo().getCompleteName()));

        }

        initializeListener();
    }


    private void initializeListener() {
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingCallback != null) {
                    ratingCallback.onSkipPressed();
                }
            }
        });

        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidated()) {
                    hitRateDriverAPI();
                }
            }
        });
    }

    private boolean isValidated() {
        // The negated comparison rejects a rating of zero; any positive value such as 0.5 passes.
        if (!(driverRatingBar.getRating() > 0)) {
            Utils.alertSingleAction((Activity) ctx, ctx.getString(R.string.no_rating_msg), "", false);
            return false;
        }
        return true;
    }

    private void hitRateDriverAPI() {
        // The booking is checked again here because the rate button is wired even when no booking
        // was given.
        if (aBooking == null) {
            return;
        }

        final ProgressDialog progress = Utils.getProgress(ctx,
                ctx.getString(R.string.preparing_req),
                ctx.getString(R.string.wait));

        BookingService bookingService = new BookingService(ctx);

        //JSON
        JSONObject mJson = new JSONObject();
        try {
            mJson.put("booking_id", aBooking.get_id());
            mJson.put("driver_id", aBooking.getaDriverInfo().getId());
            // The rating is sent as the RatingBar's float, for example 4.0 for four stars.
            mJson.put("rate", driverRatingBar.getRating());


        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean requestStarted = bookingService.rateDriverApi(mJson, new BookingService.ratingListeners() {
            @Override
            public void onSuccess(ARatingTemplate aRatingTemplate) {
                Log.e("onSuccess IN RatingDialog");
                // Reaching onSuccess is not enough: only a body status equal to "200" counts as a
                // completed rating. Any other status shows the server's message instead.
                if (aRatingTemplate.getStatus().equalsIgnoreCase("200")) {
                    if (ratingCallback != null) {
                        // The host receives the booking returned by the server, not the one passed
                        // into this dialog.
                        ratingCallback.onRateDone(aRatingTemplate.aBooking);
                    }
                    progress.dismiss();
                } else {
                    Utils.showAlertOnMainThread(ctx, aRatingTemplate.getMessage());
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.e(e.getMessage());
                Utils.showAlertOnMainThread(ctx, e.getMessage());
                progress.dismiss();
            }

            @Override
            public void onForceLogout(Exception error) {
                if (ratingCallback != null) {
                    ratingCallback.onForceLogout(error);
                }
                progress.dismiss();
            }
        });

        // A false return is taken to mean no request was started, so the progress dialog is
        // dismissed here.
        if (!requestStarted) {
            progress.dismiss();
        }
    }

    public interface RatingCallback {
        void onSkipPressed();

        void onRateDone(ABooking aBooking);

        void onForceLogout(Exception error);
    }
}
