/*
 * Shows a full-screen dialog that collects an address (governorate, area, block, street and house
 * number) and sends it to the server through UserService.registerName. When the view is created,
 * it parses the governorate and area lists from a JSON asset chosen by the stored app language. It
 * also fills in the contact number from the stored user and, when setSubmittedData is true, the
 * stored address and the matching governorate index. Tapping the governorate or area field opens a
 * StringListView picker, and the area list shown depends on selectedGovernorateIndex, which the
 * governorate pick sets. Confirm validates the fields, hides the keyboard and posts the address;
 * on success the returned user replaces the stored one and the listener is told.
 */
package com.seldatix.customer.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.langmodel.ALanguage;
import com.seldatix.sdk.common.model.spinwin.AGovAndPlacesTemplate;
import com.seldatix.sdk.common.model.spinwin.AGovernorate;
import com.seldatix.sdk.common.model.spinwin.AGovernorateArea;
import com.seldatix.sdk.common.model.user.AUser;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.UserService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SendAddressDialog extends DialogFragment {
    /**
     * When true, setView copies the stored user's address into the fields and recomputes
     * selectedGovernorateIndex from the governorate text.
     */
    boolean setSubmittedData;
    /**
     * Receives success and forced-logout events; set by the constructor or, if still null, taken
     * from the host in onAttach when the host implements the interface.
     */
    SendAddressCallback listener;
    /**
     * Used for assets, fragment transactions, the keychain and the service; it is cast to
     * FragmentActivity and Activity below, so it must be an activity.
     */
    Context ctx;
    ImageView leftIcon;
    Button confirmBtn;
    TextView governorateTxt;
    TextView areaTxt;
    EditText blockEdt;
    EditText houseEdt;
    EditText streetEdt;
    EditText contactEdt;
    /**
     * Position of the chosen governorate in aGovAndPlacesTemplate's list. The governorate picker
     * and setSelectedGovernorateIndex write it, and the area picker reads it; it starts at 0.
     */
    private int selectedGovernorateIndex;
    /**
     * Parsed places asset; stays null if reading or parsing fails in setView.
     */
    private AGovAndPlacesTemplate aGovAndPlacesTemplate;

    /**
     * Used when the framework recreates the fragment; ctx and listener are then filled only
     * through onAttach, and setSubmittedData stays false.
     */
    public SendAddressDialog() {
    }

    @SuppressLint("ValidFragment")
    public SendAddressDialog(Context context, boolean setSubmittedData, SendAddressCallback listener) {
        this.ctx = context;
        this.listener = listener;
        this.setSubmittedData = setSubmittedData;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context passed to the constructor is kept; the attach context is only a fallback.
        if (ctx == null) {
            ctx = context;
        }
        if (listener == null && context instanceof SendAddressCallback) {
            listener = (SendAddressCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // API 21 and above get the full-screen Material light theme; older versions get the
        // device-default light theme without an action bar. The style is set before
        // super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view is bound before initializeListener and setView, since both use these fields.
        View v = inflater.inflate(R.layout.send_address_layout, container, false);
        leftIcon = (ImageView) v.findViewById(R.id.left_icon);
        confirmBtn = (Button) v.findViewById(R.id.confirmBtn);
        governorateTxt = (TextView) v.findViewById(R.id.governorate_txt);
        areaTxt = (TextView) v.findViewById(R.id.area_txt);
        blockEdt = (EditText) v.findViewById(R.id.block_edt);
        streetEdt = (EditText) v.findViewById(R.id.street_edt);
        houseEdt = (EditText) v.findViewById(R.id.house_edt);
        contactEdt = (EditText) v.findViewById(R.id.contact_edt);
        initializeListener();
        setView();
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initializeListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the dialog without sending anything.
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whenConfirmPressed();
            }
        });
        // when governorate is pressed
        governorateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = ((FragmentActivity) ctx).getSupportFragmentManager().beginTransaction();
                ArrayList<AGovernorate> mArrayList = aGovAndPlacesTemplate.getaGovernorates();
                // Names are copied in list order, so the position the picker returns is the same
                // index in getaGovernorates.
                ArrayList<String> list = new ArrayList<>();
                for (AGovernorate aGovernorate : mArrayList) {
                    list.add(aGovernorate.getName());
                }
                StringListView mAddressCityCKSelectorView = new StringListView(ctx, getString(R.string.select_governorate), list,
                        new StringListView.Listeners() {

                            @Override
                            public void onDataSelected(int position, String value) {
                                governorateTxt.setText(value);
                                // The earlier area came from the previous governorate's list, so
                                // it is cleared.
                                areaTxt.setText("");
                                // For example, picking the third entry stores 2, and the area
                                // picker then lists areas of getaGovernorates().get(2).
                                selectedGovernorateIndex = position;
                            }

                            @Override
                            public void onBackPressed() {

                            }
                        });
                mAddressCityCKSelectorView.show(fragmentTransaction, "stringListView");
            }
        });
        areaTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The area picker opens only once some governorate text is present; otherwise an
                // alert asks for a governorate.
                if (!governorateTxt.getText().toString().equalsIgnoreCase("")) {
                    try {
                        FragmentTransaction fragmentTransaction = ((FragmentActivity) ctx).getSupportFragmentManager().
                                beginTransaction();
                        // The index comes from the governorate picker or from
                        // setSelectedGovernorateIndex. If prefilled text matched no entry, the
                        // index keeps its earlier value (0 by default).
                        AGovernorate aGovernorate = aGovAndPlacesTemplate.getaGovernorates().get(selectedGovernorateIndex);
                        ArrayList<AGovernorateArea> mArrayList = aGovernorate.getAreaList();
                        ArrayList<String> list = new ArrayList<>();
                        for (AGovernorateArea governorateArea : mArrayList) {
                            list.add(governorateArea.getName());
                        }
                        StringListView mAddressCityCKSelectorView = new StringListView(ctx, getString(R.string.enter_Area), list,
                                new StringListView.Listeners() {

                                    @Override
                                    public void onDataSelected(int position, String value) {
                                        areaTxt.setText(value);
                                    }

                                    @Override
                                    public void onBackPressed() {

                                    }
                                });
                        mAddressCityCKSelectorView.show(fragmentTransaction, "stringListView");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.alertSingleAction((Activity) getContext(), getString(R.string.select_governorate), "",
                            false);
                }
            }
        });
    }

    private void whenConfirmPressed() {
        // The keyboard is hidden only when validation passes; otherwise the alert from validate is
        // left on screen.
        if (validate()) {
            Utils.hideKeyboard((Activity) ctx);
            hitUpdateProfileAPI();
        }
    }

    private void setView() {
        leftIcon.setImageResource(R.drawable.icn_back_a);
        try {
            // loadJSONFromAsset returns null on an IOException. Any failure in this block is
            // printed and leaves aGovAndPlacesTemplate null.
            JSONArray mJsonArray = new JSONArray(loadJSONFromAsset());
            aGovAndPlacesTemplate = new AGovAndPlacesTemplate(mJsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The contact field is filled whatever setSubmittedData is. An exception while reading
            // stored data skips the rest of this block, leaving later fields empty.
            AUserTemplate mAUserTemplate = KeychainManager.getUserTemplate(ctx);
            AUser mAUser = mAUserTemplate.user;
            contactEdt.setText(mAUser.mobileNumber.getFullMobileNumberWithPlus());
            if (setSubmittedData) {
                governorateTxt.setText(mAUser.governorate);
                areaTxt.setText(mAUser.location);
                blockEdt.setText(mAUser.block);
                streetEdt.setText(mAUser.street);
                houseEdt.setText(mAUser.house);
                // Runs after governorateTxt is filled, because it matches on that text.
                setSelectedGovernorateIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the governorate names in order, ignoring case, and the first match wins. With no
     * match the index is left unchanged; any exception is printed.
     */
    private void setSelectedGovernorateIndex() {
        try {
            ArrayList<AGovernorate> cityList = aGovAndPlacesTemplate.getaGovernorates();
            for (int i = 0; i < cityList.size(); i++) {
                if (governorateTxt.getText().toString().equalsIgnoreCase(cityList.get(i).getName())) {
                    selectedGovernorateIndex = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; returns
     * null if opening or reading throws an IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = ctx.getAssets().open(getFileName());
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    String getFileName() {
        // The English file is used unless the stored language's short code is "ar" (ignoring
        // case), including when the stored language cannot be parsed.
        String fileName = "places_en.json";//default
        try {
            ALanguage aLanguage = new ALanguage(new JSONObject(KeychainManager.getAppLanguage(ctx)));
            if (aLanguage.getLanguageShort().equalsIgnoreCase("ar")) {
                fileName = "places_ar.json";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    private void hitUpdateProfileAPI() {
        // Validation runs here as well, so this method checks the fields on its own before
        // sending.
        if (validate()) {
            final ProgressDialog progressDialog = Utils.getProgress(ctx, getString(R.string.loading), getString(R.string.wait));
            UserService mUserService = new UserService(ctx);
            try {
                // The request body carries the five address fields under the keys location, house,
                // block, governorate and street.
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("location", areaTxt.getText().toString());
                mJsonObject.put("house", houseEdt.getText().toString());
                mJsonObject.put("block", blockEdt.getText().toString());
                mJsonObject.put("governorate", governorateTxt.getText().toString());
                mJsonObject.put("street", streetEdt.getText().toString());
                // When registerName returns false, the spinner is dismissed right away; otherwise
                // the callbacks below dismiss it.
                if (!mUserService.registerName(mJsonObject, new UserService.UserTempLateListeners() {
                    @Override
                    public void onSuccess(AUserTemplate userTemplate) {
                        progressDialog.dismiss();
                        if (listener != null) {
                            // The listener is notified before the stored user template is updated
                            // and before the dialog closes.
                            listener.onAddressSendSuccessfully();
                        }
                        try {
                            AUserTemplate mAUserTemplate = KeychainManager.getUserTemplate(ctx);
                            // Only the user part of the stored template is replaced; its other
                            // contents are kept.
                            mAUserTemplate.user = userTemplate.user;
                            KeychainManager.setUserTemplate(ctx, mAUserTemplate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismiss();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // On failure the error message is shown and the dialog stays open, so the
                        // user can confirm again.
                        Utils.showAlertOnMainThread(ctx, error.getMessage());
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onForceLogout(final Exception error) {
                        // The spinner and dialog close at once, but listener.onForceLogout runs
                        // only after the user presses OK on this alert.
                        Utils.showCustomAlertOnMainThread(ctx, false, error.getMessage(), new CustomDialogInterface() {
                            @Override
                            public void onOkPressed() {
                                if (listener != null) {
                                    listener.onForceLogout(error);
                                    dismiss();
                                }
                            }
                        });
                        progressDialog.dismiss();
                        dismiss();
                    }

                })) {
                    progressDialog.dismiss();
                }
            } catch (JSONException e) {
                // A JSON error while building the body closes the spinner and logs the message.
                e.printStackTrace();
                progressDialog.dismiss();
                Log.d(e.getMessage() + " at registerName Module!!");
            }
        }
    }


    /**
     * Checks governorate, area, block, street and house number in that order and stops at the
     * first blank one after trimming, showing its prompt. For example, a block of "  " fails at
     * the block step even when street is also empty. Returns true only when all five have text.
     */
    boolean validate() {

        if (governorateTxt.getText().toString().trim().equalsIgnoreCase("")) {
            Utils.alertSingleAction((Activity) getContext(), getString(R.string.select_governorate), "",
                    false);
            return false;
        }
        if (areaTxt.getText().toString().trim().equalsIgnoreCase("")) {
            Utils.alertSingleAction((Activity) getContext(), getString(R.string.enter_Area), "",
                    false);
            return false;
        }
        if (blockEdt.getText().toString().trim().equalsIgnoreCase("")) {
            Utils.alertSingleAction((Activity) getContext(), getString(R.string.enter_block_number), "",
                    false);
            return false;
        }
        if (streetEdt.getText().toString().trim().equalsIgnoreCase("")) {
            Utils.alertSingleAction((Activity) getContext(), getString(R.string.enter_street), "",
                    false);
            return false;
        }

        if (houseEdt.getText().toString().trim().equalsIgnoreCase("")) {
            Utils.alertSingleAction((Activity) getContext(), getString(R.string.enter_house_number), "",
                    false);
            return false;
        }

        return true;

    }


    /**
     * onAddressSendSuccessfully fires after a successful update. onForceLogout receives the
     * service's error once the user acknowledges the alert.
     */
    public interface SendAddressCallback {
        void onAddressSendSuccessfully();

        void onForceLogout(Exception error);
    }
}
