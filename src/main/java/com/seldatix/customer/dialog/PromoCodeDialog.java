/*
 * Lets the user type a promotion code and checks it with the server for a given amount and
 * currency. The confirm button, or the keyboard's Enter or Done key, runs validate and then sends
 * a JSON request through PriceService. On success the server message appears on a banner and, 1.5
 * seconds later, the returned APromoCode goes to the caller's PromoCodeCallback. On failure the
 * error appears on a red banner, and on a forced logout an alert is shown whose OK forwards the
 * error to the callback. Any edit to the field hides the banner again.
 */
package com.seldatix.customer.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.price.APromoCode;
import com.seldatix.sdk.common.model.price.APromoCodeTemplate;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.PriceService;

import org.json.JSONObject;

public class PromoCodeDialog extends DialogFragment {

    Context ctx;
    ImageView leftIcon;
    Button confirmBtn;
    EditText promoCodeEdt;
    ImageView clearTextIcon;
    RelativeLayout validateMsgLayout;
    TextView validateMsgTxt;
    String amount_;
    String currency_;
    /**
     * Each use checks this callback for null. On success, the banner and the delayed delivery run
     * only when a callback is set.
     */
    PromoCodeCallback promoCodeCallback;

    public PromoCodeDialog() {
        //empty
    }

    public PromoCodeDialog(Context ctx, String amount, String currency, PromoCodeCallback promoCodeCallback) {
        this.ctx = ctx;
        this.amount_ = amount;
        this.currency_ = currency;
        this.promoCodeCallback = promoCodeCallback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context given to the constructor is kept. Only when the no-argument constructor was
        // used does the attached host context fill it in. ctx is later cast to Activity for hiding
        // the keyboard and for runOnUiThread.
        if (ctx == null) {
            ctx = context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //set it to fullscreen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.promocode_layout, container, false);
        leftIcon = (ImageView) rootView.findViewById(R.id.left_icon);
        confirmBtn = (Button) rootView.findViewById(R.id.confirmBtn);
        promoCodeEdt = (EditText) rootView.findViewById(R.id.promo_code_edt);
        clearTextIcon = (ImageView) rootView.findViewById(R.id.clear_text_icon);
        validateMsgLayout = (RelativeLayout) rootView.findViewById(R.id.validate_msg_layout);
        validateMsgTxt = (TextView) rootView.findViewById(R.id.validate_msg_txt);

        clearTextIcon.setVisibility(View.GONE);
        // AllCaps upper-cases each character as it is entered, so "save10" appears as "SAVE10".
        promoCodeEdt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        validateMsgLayout.setVisibility(View.GONE);

        // Asks for the soft keyboard on the code field as soon as the view is built.
        Utils.openKeyboardForEditText(promoCodeEdt);

        initializeListener();

        setView();

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initializeListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whenConfirmPressed();
            }
        });

        promoCodeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //empty
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit makes the previous server message stale, so the banner is hidden. The
                // clear icon shows only while the field is non-empty.
                validateMsgLayout.setVisibility(View.GONE);

                if (s.toString().equalsIgnoreCase("")) {
                    clearTextIcon.setVisibility(View.GONE);
                } else {
                    clearTextIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        promoCodeEdt.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both a hardware Enter key event and the soft keyboard's Done action.
                // Returning false leaves the default editor-action handling in place.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    whenConfirmPressed();
                }
                return false;
            }
        });

        clearTextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoCodeEdt.setText("");
                // After clearing, the keyboard is reopened so a new code can be typed at once. The
                // text watcher then hides the clear icon because the field is empty.
                Utils.openKeyboardForEditText(promoCodeEdt);
            }
        });
    }

    private void whenConfirmPressed() {
        // Nothing is sent when validation fails, because validate has already shown its alert.
        if (validate()) {
            Utils.hideKeyboard((Activity) ctx);
            validateMsgLayout.setVisibility(View.GONE);

            HitValidatePromoCodeAPI();
        }
    }

    private void setView() {
        leftIcon.setImageResource(R.drawable.icn_back_a);
    }

    /**
     * Builds the request body from the trimmed code plus the amount and currency given at
     * construction, then calls the promo code API. Each of the three outcome callbacks dismisses
     * the progress dialog.
     */
    void HitValidatePromoCodeAPI() {
        final ProgressDialog progress = Utils.getProgress(getActivity(),
                getString(R.string.preparing_req),
                getString(R.string.wait));

        //prepareJson

        JSONObject mJson = new JSONObject();
        try {
            // A put error is printed, and the request is still sent with whatever keys were added.
            mJson.put("promocode", promoCodeEdt.getText().toString().trim());
            mJson.put("amount", amount_);
            mJson.put("currency", currency_);

        } catch (Exception e) {
            e.printStackTrace();
        }


        new PriceService(ctx).promocodeAPI(mJson, new PriceService.PromoCodeListeners() {
            @Override
            public void onSuccess(final APromoCodeTemplate aPromoCodeTemplate) {
                final APromoCode aPromoCode = aPromoCodeTemplate.getaPromoCode();
                // The returned promo object is stamped with the trimmed code as typed, so the
                // caller receives the code alongside the server result.
                aPromoCode.setPromoCode(promoCodeEdt.getText().toString().trim());
                progress.dismiss();
                if (promoCodeCallback != null) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Handler is created inside the runnable that runOnUiThread runs
                            // on the main thread, so it is bound to the main looper and the
                            // delayed callback also runs there.
                            final Handler handler = new Handler();

                            validateMsgTxt.setText(aPromoCodeTemplate.getMessage());

                            validateMsgLayout.setBackgroundColor(getResources().getColor(R.color.colorAmountPaid));

                            validateMsgLayout.setVisibility(View.VISIBLE);

                            //use handler for delay
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    promoCodeCallback.onPromoApplied(aPromoCode);
                                }
                            }, 1500);

                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception error) {
                // The exception message is both logged and shown in the red banner.
                Log.e(error.getMessage());

                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        validateMsgTxt.setText(error.getMessage());

                        validateMsgLayout.setBackgroundColor(getResources().getColor(R.color.colorRed));

                        validateMsgLayout.setVisibility(View.VISIBLE);
                    }
                });

                progress.dismiss();
            }

            @Override
            public void onForceLogout(final Exception error) {
                // The alert is shown on the main thread. The caller hears about the forced logout
                // only after the user presses OK.
                Utils.showCustomAlertOnMainThread(getContext(), false, error.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        if (promoCodeCallback != null) {
                            promoCodeCallback.onForceLogout(error);
                        }
                    }
                });

                progress.dismiss();
            }
        });

    }

    boolean validate() {
        // An empty or whitespace-only code fails. For example, "   " trims to "" and shows the
        // enter-promo-code alert.
        if (promoCodeEdt.getText().toString().trim().equalsIgnoreCase("")) {
            Utils.alertSingleAction((Activity) getContext(), getString(R.string.enter_promo_code), "", false);
            return false;
        }
        return true;
    }

    /**
     * These are the host-side hooks. onPromoApplied gets the code after the success delay, and
     * onForceLogout gets the logout error once the alert is acknowledged.
     */
    public interface PromoCodeCallback {
        void onBackPressed();

        void onPromoApplied(APromoCode aPromoCode);

        void onForceLogout(Exception error);
    }
}
