/*
 * Shows the stored user's profile in a full-screen dialog, lets the user edit names, email,
 * nationality, date of birth and referral code, and sends the changes to the server. onCreateView
 * binds the views, wires the click listeners, requests the country list, then fills the fields
 * from the user template in KeychainManager. The fetched country list feeds the nationality
 * picker, and the picked country is kept for the save request. After a successful update the
 * returned user replaces the stored one, the host is told through EditProfileCallback, and the
 * dialog closes. Force-logout responses also go through the callback.
 */
package com.seldatix.customer.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seldatix.customer.R;
import com.seldatix.customer.dialog.SelectNationality;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.nationality.ANationalityCountry;
import com.seldatix.sdk.common.model.nationality.aNationalityCountryTemplate;
import com.seldatix.sdk.common.model.user.AUser;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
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

public class EditProfile extends DialogFragment {
    int GALLERY = 0, CAMERA = 1;
    private Button doneButton;
    private EditText firstNameEdt, lastNameEdt, emailEdt, refCodeEdt;
    private TextView editPhoneTextView, nationalityEdt, dateOfBirthTxt, titletxt, refCodeLbl;
    private ImageView leftIcon, userImage;
    private AUser aUser;
    /**
     * This is null after the no-argument constructor until onCreateView fills it from getActivity.
     * Later casts need it to be an Activity, and the picker needs a FragmentActivity.
     */
    private Context context;
    /**
     * This may be null. In that case the back icon and the force-logout OK neither notify nor
     * dismiss.
     */
    private EditProfileCallback editProfileCallback;
    /**
     * This starts as the user's stored country and is replaced by the picker. Its code and name
     * are sent on save.
     */
    private ANationalityCountry selectedNationality;
    /**
     * This stays null until the country request succeeds, so opening the picker earlier passes
     * null.
     */
    private ArrayList<ANationalityCountry> countryArrayList;
    private CardView refCodeCardView;


    /**
     * The framework recreates fragments through this constructor, which leaves the context and
     * callback unset.
     */
    public EditProfile() { }


    /**
     * Context and callback live only in fields, not in arguments, so they are not restored when
     * the fragment is recreated.
     */
    public EditProfile(Context mContext, EditProfileCallback mEditProfileCallback) {
        this.context = mContext;
        this.editProfileCallback = mEditProfileCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must run before super.onCreate. API 21 and above get the Material fullscreen
        // theme, and older versions get the device default theme.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }
        View view = inflater.inflate(R.layout.activity_edit_profile, container, false);
        userImage = (ImageView) view.findViewById(R.id.user_image);
        firstNameEdt = (EditText) view.findViewById(R.id.first_name_edt);
        lastNameEdt = (EditText) view.findViewById(R.id.last_name_edt);
        emailEdt = (EditText) view.findViewById(R.id.email_edt);
        editPhoneTextView = (TextView) view.findViewById(R.id.edit_phone_number_txt);
        doneButton = (Button) view.findViewById(R.id.done_btn);
        leftIcon = (ImageView) view.findViewById(R.id.left_icon);
        nationalityEdt = (TextView) view.findViewById(R.id.nationality_edt);
        dateOfBirthTxt = (TextView) view.findViewById(R.id.date_of_birth_edt);
        titletxt = (TextView) view.findViewById(R.id.title_txt);
        refCodeLbl = (TextView) view.findViewById(R.id.ref_code_lbl);
        refCodeCardView = (CardView) view.findViewById(R.id.ref_code_cardView);
        refCodeEdt = (EditText) view.findViewById(R.id.ref_code_edt);
        // setView runs after the views above are bound. The country request is started before the
        // fields are filled.
        initializeListener();
        hitGetCountryAPI();
        setView();
        return view;
    }

    private void setView() {
        // setView needs the stored template to hold a user with name, mobile number and country.
        // It reads them without null checks.
        aUser = KeychainManager.getUserTemplate(context).user;
        titletxt.setText(getString(R.string.edit_profile));
        leftIcon.setImageResource(R.drawable.icn_back_a);
        firstNameEdt.setText(aUser.aUserName.first_name);
        lastNameEdt.setText(aUser.aUserName.last_name);
        editPhoneTextView.setText(aUser.mobileNumber.getFullMobileNumberWithPlus());
        emailEdt.setText(aUser.email);
        nationalityEdt.setText(aUser.country.title);
        dateOfBirthTxt.setText(aUser.dateOfBirth);
        // The referral label and field are hidden only when userAction exists and IsReferred is
        // false. Otherwise they stay visible.
        if(aUser != null && aUser.userAction != null && !aUser.userAction.IsReferred){
            refCodeLbl.setVisibility(View.GONE);
            refCodeCardView.setVisibility(View.GONE);
        }
        try {
            // Glide skips both the disk and memory caches, so the photo is fetched again on every
            // open. Any exception, such as a missing image template, is printed and leaves the
            // view unchanged.
            if (aUser.aImageTemplate.image.url != null) {
                Log.e("IMAGG U " + aUser.aImageTemplate.image.url);
                Glide.with(this)
                        .load(aUser.aImageTemplate.image.url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .circleCrop()
                        .placeholder(R.drawable.progress_animation_2)
                        .into(userImage);
            } else {
                userImage.setImageResource(R.drawable.icz_avatar_male_25x25);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The stored country is copied through its JSON form. If this fails,
            // selectedNationality keeps its previous value, and the save then omits the country
            // fields.
            selectedNationality = new ANationalityCountry(aUser.country.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeListener() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hideKeyboard receives the context cast to Activity.
                Utils.hideKeyboard((Activity) context);
                hitUpdateProfileAPI();
            }
        });

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing happens inside the null check, so without a callback the dialog stays
                // open.
                if (editProfileCallback != null) {
                    editProfileCallback.onBackPressed();
                    dismiss();
                }
            }
        });

        nationalityEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current list is passed even if the country request has not returned yet.
                showCancellationWindow(countryArrayList);
            }
        });
        dateOfBirthTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate();
            }
        });
    }

    private void selectDate() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Log.e("onDateSet " + year + "-" + month + "-" + dayOfMonth);
                // DatePicker months start at zero, so one is added first. Picking the fifth day of
                // March in 1990 gives month 2, which becomes "1990-03-05".
                dateOfBirthTxt.setText(getStringValidDate(year, month + 1, dayOfMonth));
            }
        };
        Calendar calendar = Calendar.getInstance();
        // Picker opens on the current date
        final DatePickerDialog datePickerDialog = new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        // The current time is formatted and parsed back with the same pattern. If parsing fails,
        // the catch leaves the picker without a maximum date.
        String date_1 =  Utils.DateToString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",new Date());
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).parse(date_1);
            Calendar newCal = Calendar.getInstance();
            newCal.setTime(date);
            // Calendar.add clamps the day when the target month is shorter.
            newCal.add(Calendar.YEAR, -10);
            date = newCal.getTime();

            // Only dates at least ten years in the past can be picked
            datePickerDialog.getDatePicker().setMaxDate(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        datePickerDialog.setTitle("Select Specific Date");
        datePickerDialog.show();
    }

    /**
     * prepare correct day format (yyyy-MM-dd)
     */
    private String getStringValidDate(int mYear, int mMonth, int mDay){
        // Month and day below 10 get a leading zero, and the year is not padded. For example,
        // (2001, 7, 15) gives "2001-07-15".
        String date = "";
        date = "" + mYear;
        if(mMonth <= 9) {
            date +=  "-0"+mMonth;
        }else{
            date +=  "-"+mMonth;
        }
        if(mDay <= 9) {
            date +=  "-0"+mDay;
        }else{
            date +=  "-"+mDay;
        }
        return date;
    }

    /**
     * The nationality picker opens through the host's support fragment manager with an empty tag.
     * A chosen country replaces selectedNationality and its name fills the field. Back from the
     * picker changes nothing.
     */
    private void showCancellationWindow(ArrayList<ANationalityCountry> countryArrayList){
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        SelectNationality  cancleRideDialog = new SelectNationality(context, countryArrayList, new SelectNationality.SelectNationalityCallback() {
            @Override
            public void onCountrySelected(ANationalityCountry nationalityCountry) {
                selectedNationality = nationalityCountry;
                nationalityEdt.setText(selectedNationality.getName());
            }

            @Override
            public void onBackPressed() {
            }
        });
        cancleRideDialog.show(ft, "");

    }

    private void hitGetCountryAPI() {
        // The progress dialog is dismissed on every callback branch, and also when getCountryList
        // returns false because no request was sent.
        final ProgressDialog progress = Utils.getProgress(context, getString(R.string.loading), getString(R.string.wait));
        UserService userService = new UserService(context);
        boolean isServiceHit = userService.getCountryList(new UserService.CountryListListeners() {

            @Override
            public void onSuccess(aNationalityCountryTemplate nationalityCountryTemplate) {
                progress.dismiss();
                // A null template keeps whatever list was already loaded.
                if(nationalityCountryTemplate != null){
                    countryArrayList = nationalityCountryTemplate.getCountryList();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Utils.showAlertOnMainThread(context, e.getMessage());
                progress.dismiss();

            }

            @Override
            public void onForceLogout(Exception e) {
                // Pressing OK on the alert passes the force logout to the host and closes this
                // dialog, but only if a callback was given.
                Utils.showCustomAlertOnMainThread(context, false, e.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        if (editProfileCallback != null) {
                            editProfileCallback.onForceLogout();
                            dismiss();
                        }
                    }
                });
                progress.dismiss();
            }

        });
        if (!isServiceHit) {
            progress.dismiss();
        }
    }

    private void hitUpdateProfileAPI() {
        // Nothing is sent and no progress is shown unless validation passes.
        if (isValidated()) {
            final ProgressDialog progress = Utils.getProgress(context, getString(R.string.updating_profile), getString(R.string.wait));
            UserService userService = new UserService(context);
            try {
                JSONObject param = new JSONObject();
                param.put("first_name", firstNameEdt.getText().toString());
                param.put("last_name", lastNameEdt.getText().toString());
                param.put("customer_id", aUser._id);
                param.put("email", emailEdt.getText().toString());
                param.put("date_of_birth", dateOfBirthTxt.getText().toString());
                // If selectedNationality is null, the exception is caught here and the request
                // goes out without countryIso and countryTitle.
                try {
                    param.put("countryIso", selectedNationality.getCode());
                    param.put("countryTitle", selectedNationality.getName());
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // The referral code is sent whether or not its field is visible.
                    param.put("referral_code", refCodeEdt.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // registerName returns false when it does not send the request; that case is
                // handled below.
                boolean isServiceHit = userService.registerName(param, new UserService.UserTempLateListeners() {

                    @Override
                    public void onSuccess(AUserTemplate auserTemplate) {
                        try {
                            // Only the user inside the stored template is replaced, so the
                            // template's other data is kept when it is written back.
                            AUserTemplate aUserTemplate = KeychainManager.getUserTemplate(context);
                            aUserTemplate.user = auserTemplate.user;
                            KeychainManager.setUserTemplate(context, aUserTemplate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progress.dismiss();
                        // The callback and dismiss run through the activity's UI thread. If the
                        // fragment is already detached, neither happens.
                        if (editProfileCallback != null && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    editProfileCallback.onDonePressed();
                                    dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Utils.showAlertOnMainThread(context, e.getMessage());
                        progress.dismiss();

                    }
                    @Override
                    public void onForceLogout(Exception e) {
                        Utils.showCustomAlertOnMainThread(context, false, e.getMessage(), new CustomDialogInterface() {
                            @Override
                            public void onOkPressed() {
                                if (editProfileCallback != null) {
                                    editProfileCallback.onForceLogout();
                                    dismiss();
                                }
                            }
                        });
                        progress.dismiss();
                    }

                });
                if (!isServiceHit) {
                    progress.dismiss();
                }

            } catch (JSONException e) {
                progress.dismiss();
                e.printStackTrace();
                Log.d(e.getMessage() + " at registerName Module!!");
            }
        }
    }

    /**
     * Checks stop at the first failure and show one alert. First and last name must be non-empty,
     * but spaces alone pass because they are not trimmed. Email is optional, but if present it is
     * trimmed and must match Patterns.EMAIL_ADDRESS. Nationality text must be non-empty. Date of
     * birth is not checked.
     */
    private boolean isValidated() {
        if (firstNameEdt.getText().toString().equalsIgnoreCase("")) {
            Utils.alertSingleAction(getActivity(), getString(R.string.enter_first_name), "", false);
            return false;
        }  else if (lastNameEdt.getText().toString().equalsIgnoreCase("")) {
            Utils.alertSingleAction(getActivity(), getString(R.string.enter_last_name), "", false);
            return false;
        } else if(!emailEdt.getText().toString().equalsIgnoreCase("")) {
            String email = emailEdt.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Utils.alertSingleAction(getActivity(), getString(R.string.valid_mail_msg), "", false);
                return false;
            }
        }
        if (nationalityEdt.getText().toString().equalsIgnoreCase("")) {
            Utils.alertSingleAction(getActivity(), getString(R.string.select_nationality), "", false);
            return false;
        }
        return true;
    }

    /**
     * onBackPressed comes from the back icon, onDonePressed after a successful save, and
     * onForceLogout after the user confirms the force-logout alert. This dialog dismisses itself
     * right after each call.
     */
    public interface EditProfileCallback {    //create a callback interface
        void onBackPressed();
        void onDonePressed();
        void onForceLogout();

    }
}
