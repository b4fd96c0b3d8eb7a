/*
 * Collects a user's first name, plus an optional referral code and nationality, sends them as the
 * register-name request, and returns the updated user template to the screen that opened it.
 * onCreate starts the country-list request, parses the template passed in under 'user_template',
 * and reads a referral code from any Firebase dynamic link. The country callback fills
 * countryArrayList, which feeds the nationality picker. The picker's choice lands in
 * selectedNationality and is read when the request body is built. Success finishes with NAME_ADDED
 * and the new template as JSON, and back finishes with ON_BACK_PRESSED.
 */
package com.seldatix.customer.login_register;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.seldatix.customer.R;
import com.seldatix.customer.dialog.SelectNationality;
import com.seldatix.customer.dialog.TermsAndConditionsDialog;
import com.seldatix.sdk.common.constant.Constants;
import com.seldatix.sdk.common.manager.ApplicationManager;
import com.seldatix.sdk.common.model.nationality.ANationalityCountry;
import com.seldatix.sdk.common.model.nationality.aNationalityCountryTemplate;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.UserService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInfo extends AppCompatActivity {
    private ApplicationManager appManager;
    AUserTemplate aUserTemplate;
    /**
     * Fixed at true, so every register request sends isterms as true.
     */
    private static final boolean TERMS_CHECKED = true;

    EditText firstNameEditText;
    EditText lastNameEdt;
    TextView dateOfBirthTxt;
    EditText refCodeEdt;
    Button updateBtn;
    /**
     * Stays null until a country is picked in the nationality dialog; while it is null, the
     * request body leaves out countryIso and countryTitle.
     */
    ANationalityCountry selectedNationality;
    private EditText nationalityEdt;
    TextView titleTxt;
    ImageView leftIcon;
    Button showCountryList;
    TextView termsConditionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*Full Screen*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /*Full Screen*/

        Utils.selectApplicationLanguage(this);
        // setContentView comes after requestWindowFeature, which Android requires before content
        // is added, and after the language is applied, so the layout is built with the chosen
        // language.
        setContentView(R.layout.register_name_layout);

        updateBtn = findViewById(R.id.update_btn);
        firstNameEditText = findViewById(R.id.first_name_edt);
        lastNameEdt = findViewById(R.id.last_name_edt);
        dateOfBirthTxt = findViewById(R.id.date_of_birth_txt);
        titleTxt = findViewById(R.id.title_txt);
        leftIcon = findViewById(R.id.left_icon);
        refCodeEdt = findViewById(R.id.ref_code_edt);
        showCountryList = findViewById(R.id.show_country_list);
        nationalityEdt = findViewById(R.id.nationality_ac_txt);
        termsConditionTextView = findViewById(R.id.termsConditionTextView);
        leftIcon.setImageResource(R.drawable.icz_back25x25);
        titleTxt.setText(getString(R.string.profile));


        // The country list starts loading at once so it can be ready when the nationality button
        // is tapped; countryArrayList stays null until the success callback gets a non-null
        // template.
        hitGetCountryAPI();

        initializeListener();

        try {
            // The template arrives as a JSON string under 'user_template'; with no extras, or if
            // the JSON does not parse, aUserTemplate stays null.
            if (getIntent().getExtras() != null) {
                String userTemplateString = getIntent().getExtras().getString("user_template");
                aUserTemplate = new AUserTemplate(new JSONObject(userTemplateString));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        appManager = ApplicationManager.getInstacne();
        if (appManager != null) {
            appManager.onActivityCreated(this, savedInstanceState);
        }

        // Runs after the views are found, because its success callback writes the referral code
        // into refCodeEdt.
        getDynamicLink();
    }

    /**
     * Shows a progress dialog for the country request; every callback dismisses it, and if
     * getCountryList returns false the dialog is dismissed here at once.
     */
    void hitGetCountryAPI() {
        ProgressDialog progressDialog;
        progressDialog = Utils.getProgress(this, getString(R.string.loading), getString(R.string.wait));
        UserService userService = new UserService(this);
        if (!userService.getCountryList(new UserService.CountryListListeners() {
            @Override
            public void onSuccess(aNationalityCountryTemplate aNationalityCountryTemplate) {
                progressDialog.dismiss();
                // A null template leaves countryArrayList as it was, so on the first load it stays
                // null.
                if (aNationalityCountryTemplate != null)
                    countryArrayList = aNationalityCountryTemplate.getCountryList();
            }

            @Override
            public void onFailure(Exception e) {
                Utils.showAlertOnMainThread(RegisterInfo.this, e.getMessage());
                progressDialog.dismiss();
            }

            @Override
            public void onForceLogout(Exception e) {
                Utils.showAlertOnMainThread(RegisterInfo.this, e.getMessage());
                progressDialog.dismiss();
            }
        })) {
            progressDialog.dismiss();
        }
    }

    /**
     * Written only by the country-list success callback and read when the nationality button opens
     * the picker.
     */
    private ArrayList<ANationalityCountry> countryArrayList;

    /**
     * Opens the SelectNationality dialog over the given list; a pick hides the keyboard, keeps the
     * country in selectedNationality for the request and shows its name in the nationality field,
     * while the dialog's back action changes nothing here.
     */
    private void showCancellationWindow(ArrayList<ANationalityCountry> categoryArrayList) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        SelectNationality selectNationality = new SelectNationality(this, categoryArrayList, new SelectNationality.SelectNationalityCallback() {
            @Override
            public void onCountrySelected(ANationalityCountry nationality) {
                Utils.hideKeyboard(RegisterInfo.this);
                selectedNationality = nationality;
                nationalityEdt.setText(nationality.getName());
            }

            @Override
            public void onBackPressed() {

            }
        });
        selectNationality.show(fragmentTransaction, "");
    }

    /**
     * Reads a Firebase dynamic link from the launching intent and pre-fills the referral code when
     * the link carries one; a null result, an empty link or a failure only logs and leaves the
     * field as it was.
     */
    void getDynamicLink() {
        try {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // Get deep link from result (may be null if no link is found)
                            Log.e("DEEP L pendingDynamicLinkData is NULL = " + (pendingDynamicLinkData == null));
                            if (pendingDynamicLinkData != null) {
                                Uri deepLink = pendingDynamicLinkData.getLink();
                                Log.e("DEEP L deepLink = " + deepLink);
                                if (deepLink != null && !deepLink.toString().equalsIgnoreCase("")) {

                                    try {
                                        // Takes all text after the first 'referrer=' in the whole
                                        // link string, so a link ending in referrer=AB12 gives
                                        // AB12; a link without that marker throws
                                        // ArrayIndexOutOfBoundsException, which the catch below
                                        // logs.
                                        String referrerCode = deepLink.toString().split("referrer=")[1];
                                        Log.e("DEEP L referrerReferralCode = " + referrerCode);
                                        refCodeEdt.setText(referrerCode);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.e("DEEP L getDynamicLink:onFailure " + e);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appManager != null) {
            appManager.onActivityResumed(this);
        }
    }

    private void initializeListener() {

        // Update runs isValidated first, which shows an alert and stops when the first name is
        // blank; hitRegisterNameAPI then checks it again itself before sending.
        this.updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidated()) {
                    hitRegisterNameAPI();
                }
            }
        });

        this.dateOfBirthTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate();
            }
        });

        this.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The underline spans the whole terms string, from index 0 to its length, so the text
        // reads as a link next to the blue colour.
        SpannableString spannableString = new SpannableString(getText(R.string.terms_and_conditions));
        spannableString.setSpan(new UnderlineSpan(), 0, getText(R.string.terms_and_conditions).length(), 0);
        termsConditionTextView.setText(spannableString);
        termsConditionTextView.setTextColor(getResources().getColor(R.color.colorBlueHyperLink));
        termsConditionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                TermsAndConditionsDialog pnrCodeInputDialog = new TermsAndConditionsDialog(RegisterInfo.this);
                // With cancelable set to false, pressing back or touching outside does not dismiss
                // the terms dialog.
                pnrCodeInputDialog.setCancelable(false);
                pnrCodeInputDialog.show(fragmentTransaction, "");
            }
        });

        showCountryList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current list, which is still null if the country request has not yet
                // succeeded.
                showCancellationWindow(countryArrayList);
            }
        });
    }

    /**
     * Only the first name is required; a value of only spaces trims to empty and fails with an
     * alert, while last name, birth date and referral code are not checked.
     */
    boolean isValidated() {
        if (firstNameEditText.getText().toString().trim().equalsIgnoreCase("")) {
            Utils.alertSingleAction(this, getString(R.string.enter_name),
                    "", false);
            return false;
        }
        return true;
    }

    /**
     * Builds the register request from the trimmed first name, the customer id, the terms flag, the
     * referral code and the chosen nationality, sent as EditProfile sends it.
     */
    private void hitRegisterNameAPI() {
        if (isValidated()) {
            ProgressDialog progress = Utils.getProgress(this, this.getString(R.string.loading), this.getString(R.string.wait));
            UserService userService = new UserService(this);
            try {
                JSONObject registerNameApiDic = new JSONObject();
                // The name is trimmed, so '  Ana ' is sent as 'Ana'.
                registerNameApiDic.put("first_name", firstNameEditText.getText().toString().trim());
                // The customer id comes from the template the caller passed in under
                // 'user_template'.
                registerNameApiDic.put("customer_id", aUserTemplate.user._id);
                registerNameApiDic.put("isterms", TERMS_CHECKED);
                // The referral code is sent untrimmed and may be empty, whether it was typed or
                // filled from the dynamic link.
                registerNameApiDic.put("referral_code", refCodeEdt.getText().toString());
                if (selectedNationality != null) {
                    registerNameApiDic.put("countryIso", selectedNationality.getCode());
                    registerNameApiDic.put("countryTitle", selectedNationality.getName());
                }
                // A false return means the request was not started, so the dialog is closed here
                // rather than in a callback.
                if (!userService.registerName(registerNameApiDic, new UserService.UserTempLateListeners() {
                    @Override
                    public void onSuccess(AUserTemplate aUserTemplate) {
                        progress.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("user_template", aUserTemplate.toJson().toString());
                        // The aUserTemplate here is the callback's new template, not the field.
                        // NAME_ADDED is what RegisterMobileNumber reads as success.
                        setResult(Constants.NAME_ADDED, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Utils.showAlertOnMainThread(RegisterInfo.this, e.getMessage());
                        progress.dismiss();
                    }

                    @Override
                    public void onForceLogout(Exception e) {
                        Utils.showAlertOnMainThread(RegisterInfo.this, e.getMessage());
                        progress.dismiss();
                    }
                })) {
                    progress.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progress.dismiss();
                Log.d(e.getMessage() + " at registerName Module!!");
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // ON_BACK_PRESSED is the shared "went back" code. The caller only logs it and stays on
        // its screen.
        setResult(Constants.ON_BACK_PRESSED, intent);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void selectDate() {
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, so the listener adds 1 before formatting:
                // March arrives as 2 and is shown as 03.
                Log.e("onDateSet " + year + "-" + month + "-" + day);
                /* date is shown as yyyy-MM-dd, so single digit day and month get a 0 prefix */
                String strValidDate = getStringValidDate(year, month + 1, day);
                dateOfBirthTxt.setText(strValidDate);
            }
        };

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // The picker opens on today's date, and the block below sets its upper limit.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, onDateSetListener, mYear, mMonth, mDay);
        try {
            //Max selectable date is today's date minus a decade
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            // The current time is formatted and then parsed back with the same pattern; if parsing
            // fails, the catch leaves the picker with no max date, so any day can be chosen.
            Date todaysDateTime = sdf.parse(Utils.DateToString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Date()));
            Calendar cal = Calendar.getInstance();
            cal.setTime(todaysDateTime);
            cal.add(Calendar.YEAR, -10);
            java.util.Date decadeBeforeDate = cal.getTime();
            datePickerDialog.getDatePicker().setMaxDate(decadeBeforeDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        datePickerDialog.setTitle("Select Specific Date");
        datePickerDialog.show();
    }

    /**
     * @param mYear  > 0
     * @param mMonth > 0
     * @param mDay   > 0
     *               This method will solve date format issue for sub zero value, it will add zero prefix before date
     *               <p>
     *               Original Date String should be 2003-03-08 yyyy-MM-dd
     *               But if year = 2003, month = 1 and
     *               day = 8 we should change it to 2003-01-08
     *               and not to like 2003-1-8
     */
    String getStringValidDate(int mYear, int mMonth, int mDay) {
        // Appends the year as given, then adds a leading zero to any month or day of 9 or less:
        // (2003, 11, 5) gives 2003-11-05 and (2003, 12, 25) gives 2003-12-25.
        String strValidDate = "";

        strValidDate += mYear;

        if (mMonth <= 9)
            strValidDate += "-0" + mMonth;
        else
            strValidDate += "-" + mMonth;

        if (mDay <= 9)
            strValidDate += "-0" + mDay;
        else
            strValidDate += "-" + mDay;

        return strValidDate;
    }

}
