/*
 * Shows the signed-in user's profile as a full-screen dialog and offers editing and logout.
 * onCreateView binds the views, wires the click listeners and fills the fields through
 * setProfileData, which reads the user from KeychainManager. setProfileData runs again whenever
 * the EditProfile dialog closes, so the screen reflects any edits. Logout first shows a
 * confirmation popup, then calls UserService, and on success or a forced logout reports to
 * ProfileCallback and dismisses. The context must be a FragmentActivity, because it is cast to one
 * to open the child dialogs.
 */
package com.seldatix.customer.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seldatix.customer.R;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.user.AUser;
import com.seldatix.sdk.common.popup.CustomPopUpLogout;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.UserService;

public class Profile extends DialogFragment  {


    private ImageView userImage,rightIcon,leftIcon;
    private TextView userFirstNameTxt,phoneNumberTxt,userEmailTxt,userLastNameTxt,dateOfBirthTxt,nationalityTxt,titleTxt;
    private Button logoutBtn;

    /**
     * Holds the most recently opened edit dialog so that updateFromActivityResult can forward
     * results to it; it stays null until the pen icon is first tapped.
     */
    private EditProfile editProfile;

    /**
     * Set by the two-argument constructor, or taken from getActivity in onCreateView when the
     * no-argument constructor was used.
     */
    private Context context;

    /**
     * Null when the no-argument constructor is used; every caller checks it, and the back and
     * logout paths only dismiss when it is set.
     */
    private ProfileCallback profileCallback;

    public Profile(Context context,ProfileCallback profileCallback)
    {
        this.context=context;
        this.profileCallback=profileCallback;
    }
    /**
     * onBackPressed fires from the back icon, onForceLogout is forwarded from the edit dialog, and
     * onLogoutPressed fires after the logout call succeeds or the server forces a logout.
     */
    public interface ProfileCallback{

        void onBackPressed();
        void onForceLogout();
        void onLogoutPressed();
    }

    /**
     * Leaves both context and callback null; onCreateView recovers the context, but the callback
     * stays null, so back and logout will not dismiss this dialog.
     */
    public Profile() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // API 21 and above get the Material full-screen light theme, while older versions fall
        // back to the device default theme without an action bar; both drop the title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen) ;
            }
        else
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Covers instances created through the no-argument constructor, where no context was
        // passed in.
        if (context == null) {
            context = getActivity();
        }

        View view= inflater.inflate(R.layout.activity_profile, container, false);


        userImage=view.findViewById(R.id.user_image);
        userFirstNameTxt=view.findViewById(R.id.user_name_txt);
        phoneNumberTxt=view.findViewById(R.id.phone_number_txt);
        userEmailTxt=view.findViewById(R.id.user_email_txt);
        leftIcon=view.findViewById(R.id.left_icon);
        rightIcon=view.findViewById(R.id.right_icon);
        logoutBtn=view.findViewById(R.id.logout_btn);
        userLastNameTxt=view.findViewById(R.id.user_last_name_txt);
        dateOfBirthTxt=view.findViewById(R.id.date_of_birth_txt);
        titleTxt=view.findViewById(R.id.title_txt);
        nationalityTxt=view.findViewById(R.id.nationality_txt);


        // Both calls touch the bound views, so they must run after every findViewById above.
        initializeListener();
        setProfileData();

        return view;
    }

    private void initializeListener() {

        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performLogout();
            }
        });

        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new EditProfile and replaces the previous reference, so only
                // the newest dialog receives forwarded activity results.
                FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
            editProfile = new EditProfile(context, new EditProfile.EditProfileCallback() {
                @Override
                public void onBackPressed() {
                    // Both back and done reload from the keychain, so any saved changes appear
                    // here without rebuilding the view.
                    setProfileData();
                }

                @Override
                public void onDonePressed() {
                    setProfileData();
                }

                @Override
                public void onForceLogout() {
                    if (profileCallback!=null)
                    {
                        profileCallback.onForceLogout();
                    }
                }
            });
            editProfile.show(ft, "EDIT_PROFILE_INTENT");

            }
        });

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // Without a callback the back icon does nothing, not even dismiss.
                if (profileCallback!=null)
                {        profileCallback.onBackPressed();
                    dismiss();

                }

            }
        });

    }

    /**
     * If the keychain has no user, the header is still set, but the fields keep whatever text they
     * already held.
     */
    private void setProfileData()
    {



        titleTxt.setText(getString(R.string.profile));
        leftIcon.setImageResource(R.drawable.icn_back_a);

        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.icz_pen_with_line_25x25);



        // Fetch user details from keychain
        AUser aUser= KeychainManager.getUserTemplate(context).user;


        if (aUser!=null)
        {

            userFirstNameTxt.setText(aUser.aUserName.first_name);
            userLastNameTxt.setText(aUser.aUserName.last_name);
            phoneNumberTxt.setText(aUser.mobileNumber.getFullMobileNumberWithPlus());
            userEmailTxt.setText(aUser.email);
            dateOfBirthTxt.setText(aUser.dateOfBirth);
            // Any exception in the image step, such as a null aImageTemplate or image, is printed
            // and skipped, so the nationality line below still runs.
            try {
                if (aUser.aImageTemplate.image.url!=null) {
                    Log.e("IMAGG U " + aUser.aImageTemplate.image.url);
                    // Disk and memory caching are both turned off, so a changed avatar at the same
                    // URL is fetched again rather than served stale; the image is cropped to a
                    // circle and shows an animated placeholder while loading.
                    Glide
                            .with(this)
                            .load(aUser.aImageTemplate.image.url)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .circleCrop()
                            .placeholder(R.drawable.progress_animation_2)
                            .into(userImage);
                }
                else {
                    userImage.setImageResource(R.drawable.icz_avatar_male_25x25);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            nationalityTxt.setText(aUser.country.title);
        }

    }


    /**
     * The popup cannot be dismissed by tapping outside it; "yes" starts the logout request and
     * "no" simply closes it.
     */
    private void performLogout() {

        FragmentTransaction ft = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();

        CustomPopUpLogout customPopUpLogout=new CustomPopUpLogout(context,getString(R.string.logout), getString(R.string.logout_msg), getString(R.string.yes), getString(R.string.no), new CustomPopUpLogout.PopUpCallback() {
            @Override
            public void onDonePressed() {
                hitLogoutAPI();
            }
            @Override
            public void onCancelPressed() {
            }
        });
        customPopUpLogout.setCancelable(false);

        customPopUpLogout.show(ft, "Custom Popup");
    }

    private void hitLogoutAPI()
    {
        // Created before the request so that every listener path, and the not-sent case below, can
        // dismiss it.
        final ProgressDialog progress= Utils.getProgress(context,getString(R.string.performing_logout),getString(R.string.wait));
        boolean alreadySentRequest=false;
        UserService userService = new UserService(context);
        alreadySentRequest=userService.logoutAPi(new UserService.LogoutListeners() {
            @Override
            public void onSuccess(ABasicMessageCode aBasicMessageCode) {
                progress.dismiss();
                // Success and forced logout both report onLogoutPressed, so the host handles
                // either one as the user being logged out.
                if (profileCallback!=null) {
                    profileCallback.onLogoutPressed();
                    dismiss();
                }
            }
            @Override
            public void onFailure(Exception ex) {
                com.seldatix.sdk.log.Log.e(ex.getMessage());
                // On failure the error message is shown and the profile stays open, so the user
                // can retry.
                Utils.showAlertOnMainThread(context,ex.getMessage());
                progress.dismiss();
            }
            @Override
            public void onForceLogout(Exception ex) {
                com.seldatix.sdk.log.Log.e(ex.getMessage());
                progress.dismiss();
                if (profileCallback!=null) {
                    profileCallback.onLogoutPressed();
                    dismiss();
                }
            }
        });
        // When logoutAPi returns false, the progress is closed here instead of relying on a
        // listener callback.
        if (!alreadySentRequest)
            progress.dismiss();
    }

    /**
     * The host must call this from its own result handling so that the edit dialog receives
     * activity results; the call is ignored if the dialog was never opened.
     */
    public void updateFromActivityResult(int requestCode, int resultCode, Intent data) {

        if (editProfile!=null) {
            editProfile.onActivityResult(requestCode, resultCode, data);
        }

    }
}
