/*
 * Runs a prize-wheel screen. It builds the wheel's slices from a spinner template passed in the
 * launching intent, then asks the spin-and-win service which value to land on and spins the wheel
 * to that slice. When the wheel stops, a result message is shown and the play button is hidden.
 * Slice order in the wheel matches the order of the downloaded spinner entries, so a returned
 * value can be turned into a wheel index by position. Another path acknowledges a fixed prize
 * amount and shows a prize-specific message, with dial, video-link and send-address actions.
 */
package com.seldatix.customer.spin_n_win;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.seldatix.customer.R;
import com.seldatix.customer.dialog.SendAddressDialog;
import com.seldatix.customer.spin_n_win.model.LuckyItem;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.spinwin.ABookSpinnerTemplate;
import com.seldatix.sdk.common.model.spinwin.ASpinAndWin;
import com.seldatix.sdk.common.model.spinwin.ASpinnerData;
import com.seldatix.sdk.common.model.spinwin.ASpinnerValue;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.SpinAndWinService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpinAndWinActivity extends AppCompatActivity {
    LuckyWheelView luckyWheelView;
    /**
     * One slice per template entry, in the same order as downloadSpinnerData, so index i in this
     * list and in that list name the same prize.
     */
    List<LuckyItem> data = new ArrayList<>();
    private AUserTemplate aUserTemplate;
    private Button play;
    private Button sendAddress;
    private TextView winningAmountLbl;
    private TextView youtubeUrlTxt;
    private LottieAnimationView lottieAnimationView;
    private ImageView leftIcon;
    private TextView titleTxt;
    /**
     * Set from the spinner-value response just before the wheel starts, and read when the wheel
     * reports it has stopped.
     */
    private String spinnerPostMessage;
    private ArrayList<ASpinnerData> downloadSpinnerData;
    String bookingId;
    String spinnerTypeKey;
    /**
     * Taken from the intent; used as the request body of the acknowledge call and as the key that
     * picks the message in showWinMessage.
     */
    String spinnerAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_and_win);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
        winningAmountLbl = (TextView) findViewById(R.id.winning_amount_lbl);
        youtubeUrlTxt = (TextView) findViewById(R.id.youtube_url);
        play = (Button) findViewById(R.id.play);
        sendAddress = (Button) findViewById(R.id.send_address);
        // Any failure parsing the template JSON closes the screen. finish() only schedules the
        // close, so the rest of onCreate still runs afterwards.
        try {
            if (getIntent().getExtras() != null) {
                spinnerAmount = getIntent().getExtras().getString("spinnerAmount");
                spinnerTypeKey = getIntent().getExtras().getString("spinner_type");
                bookingId = getIntent().getExtras().getString("booking_id");
                String wheelData = getIntent().getExtras().getString("spinner_template");
                if (wheelData != null) {
                    JSONObject jsonObject = new JSONObject(wheelData);
                    ABookSpinnerTemplate spinnerTemplate = new ABookSpinnerTemplate(jsonObject);
                    downloadSpinnerData = spinnerTemplate.downloadSpinnerData;
                }
            }
            // An empty but non-null amount closes the screen. A missing amount (null) does not.
            if (spinnerAmount != null && spinnerAmount.equalsIgnoreCase("")) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        if (downloadSpinnerData == null) {
            finish();
        }
        luckyWheelView = (LuckyWheelView) findViewById(R.id.luckyWheel);
        aUserTemplate = KeychainManager.getUserTemplate(this);
        // Wheel slices alternate between two colors
        boolean lastColor = false;
        // With five entries the slices come out colorTest, colorWhite, colorTest, colorWhite,
        // colorTest. Labels come from each entry's getLabel().
        try {
            if (downloadSpinnerData != null) {
                for (ASpinnerData spinnerData : downloadSpinnerData) {
                    LuckyItem luckyItem = new LuckyItem();
                    luckyItem.topText = spinnerData.getLabel();
                    if (!lastColor) {
                        luckyItem.color = getResources().getColor(R.color.colorTest);
                        lastColor = true;
                    } else {
                        luckyItem.color = getResources().getColor(R.color.colorWhite);
                        lastColor = false;
                    }
                    data.add(luckyItem);
                }
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        luckyWheelView.setData(data);
        luckyWheelView.setRound(7);
        // Touch is turned off so the wheel turns only when startLuckyWheelWithTargetIndex is
        // called after the server answers.
        luckyWheelView.setTouchEnabled(false);
        youtubeUrlTxt.setVisibility(View.GONE);
        initializeListener();
        setView();
    }

    /**
     * Does a case-insensitive linear search over the entry values and returns the first match's
     * position. No match, or an exception such as a null value, falls back to 0, the first slice.
     * For values 10, 20, 50, the input "20" gives 1 and "100" gives 0.
     */
    private int getIndex(String value) {
        try {
            for (int i = 0; i < downloadSpinnerData.size(); i++) {
                if (downloadSpinnerData.get(i).getValue().equalsIgnoreCase(value)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void initializeListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitSpinnerValueAPI();
            }
        });
        sendAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSendAddressView();
            }
        });

        // Fires when a spin ends: it shows the animation and the message stored from the
        // spinner-value response, then hides play so the same screen cannot spin again.
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                lottieAnimationView.setVisibility(View.VISIBLE);
                winningAmountLbl.setText(spinnerPostMessage);
                play.setVisibility(View.GONE);
            }
        });

        youtubeUrlTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchYoutube();
            }
        });
    }

    /**
     * Shows the address dialog as a fragment. Both a successful send and a forced logout close
     * this screen.
     */
    private void openSendAddressView() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SendAddressDialog dialog = new SendAddressDialog(this, false, new SendAddressDialog.SendAddressCallback() {
            @Override
            public void onAddressSendSuccessfully() {
                finish();
            }

            @Override
            public void onForceLogout(Exception exception) {
                finish();
            }
        });
        dialog.show(fragmentTransaction, "sendAddressDialog");
    }

    /**
     * Opens whatever URI text showWinMessage placed in the link view. Errors such as an unparsable
     * URI or no activity to handle it are printed and ignored.
     */
    public void launchYoutube() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrlTxt.getText().toString()));
            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setView() {
        try {
            leftIcon.setImageResource(R.drawable.icz_back25x25);
            titleTxt.setText(R.string.spin_and_win);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the message by comparing spinnerAmount from the intent with each prize key, ignoring
     * case; the response object only supplies the OTP and video link. The two food prizes append
     * the OTP to the shared won-food text and then add the restaurant text. If no key matches, the
     * label keeps its old text but is still shown, and play is hidden either way.
     */
    void showWinMessage(ASpinAndWin aSpinAndWin) {
        lottieAnimationView.setVisibility(View.VISIBLE);
        if (spinnerAmount.equalsIgnoreCase("BEST OF LUCK")) {
            winningAmountLbl.setText(R.string.better_luck_msg);
        } else if (spinnerAmount.equalsIgnoreCase("iphone")) {
            String msg = getString(R.string.won_iphone);
            winningAmountLbl.setText(msg);
            setClickListenerOnWinningAmountLbl();
        } else if (spinnerAmount.equalsIgnoreCase("huawei")) {
            String msg = getString(R.string.huawei_watch);
            winningAmountLbl.setText(msg);
            setClickListenerOnWinningAmountLbl();
        } else if (spinnerAmount.equalsIgnoreCase("Chowking")) {
            String msg = getString(R.string.won_food) + aSpinAndWin.getOtp();
            String chowking = getString(R.string.chowking_estrant);
            winningAmountLbl.setText(String.format("%s%s", msg, chowking));
            youtubeUrlTxt.setText(aSpinAndWin.getYoutube());
            youtubeUrlTxt.setVisibility(View.VISIBLE);
        } else if (spinnerAmount.equalsIgnoreCase("Jollibe")) {
            String msg = getString(R.string.won_food) + aSpinAndWin.getOtp();
            String jollibe = getString(R.string.jollibe_restrant);
            winningAmountLbl.setText(String.format("%s%s", msg, jollibe));
            youtubeUrlTxt.setText(aSpinAndWin.getYoutube());
            youtubeUrlTxt.setVisibility(View.VISIBLE);
        } else if (spinnerAmount.equalsIgnoreCase("Seldatix_GIFT")) {
            String msg = getString(R.string.won_eid_gift);
            winningAmountLbl.setText(msg);
            youtubeUrlTxt.setText(aSpinAndWin.getYoutube());
            youtubeUrlTxt.setVisibility(View.VISIBLE);
            // Only this prize offers the send-address button, which leads to openSendAddressView.
            sendAddress.setVisibility(View.VISIBLE);
        }
        winningAmountLbl.setVisibility(View.VISIBLE);
        play.setVisibility(View.GONE);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private void setClickListenerOnWinningAmountLbl() {
        winningAmountLbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:55501234"));
                startActivity(intent);
            }
        });
    }

    /**
     * Shows a progress dialog, posts spinner_amount to the acknowledge endpoint, and renders the
     * result through showWinMessage on the UI thread.
     */
    private void hitAckSpinnerAPI() {
        ProgressDialog progress = Utils.getProgress(this, getString(R.string.loading), getString(R.string.wait));
        SpinAndWinService payoutService = new SpinAndWinService(this);
        try {
            JSONObject body = new JSONObject();
            body.put("spinner_amount", spinnerAmount);

            // The returned flag tells whether the service accepted the request. When it is false,
            // the dialog is dismissed below because the callbacks are not relied on to do it.
            boolean added = payoutService.ackSpinner(body, new SpinAndWinService.SpinAndWinListeners() {
                @Override
                public void onSuccess(final ASpinAndWin aSpinAndWin) {
                    try {
                        // View changes are posted to the UI thread so they are safe whichever
                        // thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showWinMessage(aSpinAndWin);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    progress.dismiss();
                }

                @Override
                public void onFailure(Exception exception) {
                    Utils.showAlertOnMainThread(SpinAndWinActivity.this, exception.getMessage());
                    // Re-enabling through play.post keeps the view change on the UI thread after a
                    // failed request.
                    play.post(new Runnable() {
                        @Override
                        public void run() {
                            play.setEnabled(true);
                        }
                    });
                    progress.dismiss();
                }

                @Override
                public void onForceLogout(Exception exception) {
                    progress.dismiss();
                    finish();
                }
            });
            // Each path dismisses the progress dialog exactly once: a rejected request here, an
            // exception in the catch below, and otherwise the callback that fires.
            if (!added) {
                progress.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            progress.dismiss();
            Log.d(exception.getMessage() + " at hitAckSpinnerAPI Module!!");
        }
    }

    /**
     * Sends the current customer's id and the spinner type, plus the booking id only for the
     * "booking" type (matched ignoring case). The response's value picks the slice through
     * getIndex. aUserTemplate and spinnerTypeKey must be non-null, or the catch below dismisses
     * the dialog and nothing is sent.
     */
    private void hitSpinnerValueAPI() {
        ProgressDialog progress = Utils.getProgress(this, getString(R.string.loading), getString(R.string.wait));
        SpinAndWinService spinAndWinService = new SpinAndWinService(this);
        try {
            JSONObject body = new JSONObject();
            body.put("customer_id", aUserTemplate.user._id);
            body.put("spinner_type", spinnerTypeKey);
            if (spinnerTypeKey.equalsIgnoreCase("booking")) {
                body.put("booking_id", bookingId);
            }
            boolean added = spinAndWinService.spinnerValue(body, new SpinAndWinService.SpinAndWinValueListeners() {
                @Override
                public void onSuccess(final ASpinnerValue aSpinnerValue) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // The message must be stored before the spin starts, because the
                                // stop listener reads it when the wheel halts.
                                spinnerPostMessage = aSpinnerValue.getSpinMessage();
                                luckyWheelView.startLuckyWheelWithTargetIndex(getIndex(aSpinnerValue.getValue()));
                                // Play stays disabled after a successful spin; only the failure
                                // callback turns it back on.
                                play.setEnabled(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    progress.dismiss();
                }

                @Override
                public void onFailure(Exception exception) {
                    Utils.showAlertOnMainThread(SpinAndWinActivity.this, exception.getMessage());
                    play.post(new Runnable() {
                        @Override
                        public void run() {
                            play.setEnabled(true);
                        }
                    });
                    progress.dismiss();
                }

                @Override
                public void onForceLogout(Exception exception) {
                    progress.dismiss();
                    finish();
                }
            });
            // Same dismissal rule as in hitAckSpinnerAPI: a rejected request ends the progress
            // dialog here.
            if (!added) {
                progress.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            progress.dismiss();
            Log.d(exception.getMessage() + " at hitAckSpinnerAPI Module!!");
        }
    }
}
