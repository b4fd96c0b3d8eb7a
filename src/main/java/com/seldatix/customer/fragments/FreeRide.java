/*
 * Shows the signed-in user's referral code, a QR code for an invite link and a referral count, and
 * lets the user copy the code or share an invite message. onCreateView binds the views, reads a
 * referral amount from the keychain user template, wires the click listeners and fills in the code
 * and texts. While the fragment is resumed, a connectivity receiver drives both link creation and
 * the count request, and both are gated by the shared calledOnlyOnceFromHere flag. The resulting
 * link, short or long, is kept in shortDeepLink and reused by the share action.
 */
package com.seldatix.customer.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.seldatix.customer.R;
import com.seldatix.customer.common.QRCodeHelper;
import com.seldatix.customer.interfaces.HomeFragmentListener;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.referral.AReferral;
import com.seldatix.sdk.common.model.user.AUser;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.ReferralService;

public class FreeRide extends Fragment {

    /**
     * Set in onAttach. It is used for keychain reads, system services and the network request, and
     * it is cast to Activity for alerts and task listeners, so the host must be an Activity.
     */
    private Context context;

    private TextView                                    countTxt;
    private TextView                                    copyTxt;
    private TextView                                    refCodeTxt;
    private ImageView                                   qrCode;
    private TextView                                    freeRideTitle;
    private TextView                                    freeRideDescription;
    private Button                                      inviteFriendBtn;
    /**
     * Null until createDynamicLink finishes. It then holds the short link, or the long link when
     * shortening fails, and shareApplicationLink uses it to decide whether to share or to build a
     * link first.
     */
    private Uri                                         shortDeepLink;

    /**
     * Filled in onCreateView with a fixed fallback when the template value is null, empty or
     * unreadable.
     */
    private String                                      referralAmount;

    /**
     * Null when the no-argument constructor is used, and every use below checks it first.
     */
    private HomeFragmentListener                        homeFragmentListener;

    /**
     * Leaves homeFragmentListener null, so the hide-reset and force-logout callbacks do nothing.
     */
    public FreeRide() {}

    public FreeRide(HomeFragmentListener homeFragmentListener) {
        this.homeFragmentListener = homeFragmentListener;
    }

    /**
     * Starts true. It is cleared only by a successful short link or a successful count response.
     * While it is true, every connected-state broadcast retries both requests.
     */
    private boolean calledOnlyOnceFromHere = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_free_ride, container, false);

        inviteFriendBtn = view.findViewById(R.id.invite_friend_btn);

        copyTxt = view.findViewById(R.id.copy_txt);
        refCodeTxt = view.findViewById(R.id.ref_code_txt);
        qrCode = view.findViewById(R.id.qr_code);

        freeRideTitle = view.findViewById(R.id.free_ride_title);
        freeRideDescription = view.findViewById(R.id.free_ride_description);
        countTxt = view.findViewById(R.id.count_txt);

        // Both failure modes, a thrown exception and a missing or empty value, end in the same
        // fallback string.
        try {
            referralAmount = KeychainManager.getUserTemplate(context).referralAmount;
            if (referralAmount == null || referralAmount.equalsIgnoreCase("")) {
                referralAmount = "0.100 KWD";
            }
        } catch (Exception e) {
            Log.e("Exception  while getting the referralAmount, setting fallback amount i.e 0.100 KWD " + e.getMessage());
            referralAmount = "0.100 KWD";
        }

        // Both calls dereference the view fields bound above, so they must run after the
        // findViewById calls.
        initializeListener();
        setView();
        return view;
    }

    /**
     * Only sets the referral code when a user exists; otherwise refCodeTxt keeps its layout text,
     * which the copy listener then copies. String.format with "%s" renders a null referralCode as
     * the text "null".
     */
    private void setView() {
        AUser aUser = KeychainManager.getUserTemplate(context).user;
        Resources resources = getResources();
        if (aUser != null) {
            refCodeTxt.setText(String.format("%s", aUser.referralCode));
        }
        freeRideTitle.setText(R.string.free_ride_title);
        freeRideDescription.setText(resources.getString(R.string.free_ride_desc));
    }

    public void initializeListener() {

        copyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever refCodeTxt currently displays, not the stored user value, then
                // confirms with a single-action alert on the host activity.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Referral code", refCodeTxt.getText().toString());
                clipboard.setPrimaryClip(clip);
                Utils.alertSingleAction(((Activity) context), getString(R.string.ref_code_copied), "", false);
            }
        });

        inviteFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApplicationLink();
            }
        });
    }

    private void onConnectionLost() {
        Log.e("onConnectionLost");
    }

    /**
     * Both checks read the flag at call time. createDynamicLink clears it only in its asynchronous
     * callback, so one broadcast normally starts both requests. Once either request succeeds,
     * later broadcasts start neither, even if the other one never succeeded.
     */
    private void onConnectionFound() {
        Log.e("onConnectionFound");

        if (calledOnlyOnceFromHere) {
            createDynamicLink();
        }

        if (calledOnlyOnceFromHere) {
            hitGetReferralCount();
        }
    }

    /**
     * Returns early when Utils reports no network. Otherwise it builds a long dynamic link locally
     * from the referral code, then asks Firebase Dynamic Links to shorten it. A short result is
     * stored and drawn as a QR code; a null result or a failed task falls back to the long link.
     * Exceptions are only printed.
     */
    private void createDynamicLink() {
        Log.e("DEEP L createDynamicLink IN");

        if (Utils.isNetworkConnected(context, true) == false)
            return;

        try {
            AUser aUser = KeychainManager.getUserTemplate(context).user;


            // Without a user or code the link is still built, with an empty referrer value.
            String referralCode = "";

            if (aUser != null && aUser.referralCode != null) {
                referralCode = aUser.referralCode;
            }

            String dynamicUrl = "https://www.app.example/referrer=" + referralCode;

            FirebaseDynamicLinks linkGenerator = FirebaseDynamicLinks.getInstance();

            // buildDynamicLink assembles the long URI on the device; only the shortening call
            // below goes over the network.
            Uri dynamicLinkUri = linkGenerator.createDynamicLink()
                    // The link your app will open
                    .setLink(Uri.parse(dynamicUrl))
                    // The default domain (required)
                    .setDynamicLinkDomain(getString(R.string.dynamic_link_domain))

                    .setAndroidParameters(
                            new DynamicLink.AndroidParameters.Builder("com.seldatix.customer")
                                    .build())
                    .setIosParameters(
                            new DynamicLink.IosParameters.Builder("com.seldatix.customers")
                                    .setAppStoreId("YOUR_APP_STORE_ID")
                                    .build())
                    .buildDynamicLink().getUri();

            Log.e("DEEP L dynamicLinkUri URI " + dynamicLinkUri);

            // The listener is registered with the activity, so the Tasks API drops it when that
            // activity stops and the callback then never runs.
            FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(dynamicLinkUri).buildShortDynamicLink().addOnCompleteListener(((Activity) context), new OnCompleteListener<ShortDynamicLink>() {
                @Override
                public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                    if (task.isSuccessful()) {
                        try {
                            if (task.getResult() != null) {
                                // Short link created
                                shortDeepLink = task.getResult().getShortLink();
                                Uri flowchartLink = task.getResult().getPreviewLink();

                                // Only this success path clears the flag; the long-link fallback
                                // leaves it set, so a later connectivity broadcast tries
                                // shortening again.
                                calledOnlyOnceFromHere = false;
                                Log.e("ShortLink     " + String.valueOf(shortDeepLink));
                                Log.e("FlowchartLink " + flowchartLink);

                                // Uses the same QR settings as createQRWithLongLink:
                                // error-correction level Q and a margin of 2.
                                Bitmap bitmap = QRCodeHelper.newInstance(context).setContent(String.valueOf(shortDeepLink)).setErrorCorrectionLevel(ErrorCorrectionLevel.Q).setMargin(2).getQRCOde();
                                qrCode.setImageBitmap(bitmap);

                            } else {
                                // A successful task with no result is handled like a failure.
                                createQRWithLongLink(dynamicLinkUri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("Error while creating short dynamic link, hence creating the QR with long link");
                        createQRWithLongLink(dynamicLinkUri);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This receiver is the only trigger shown for the first link and count requests, apart
        // from the share button's own link request.
        IntentFilter nckFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkStateReceiver, nckFilter);

        try {
            if (getActivity() != null) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws, and the catch keeps onPause
            // from crashing in that case.
            context.unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so a broadcast without it is treated as connected.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (!noConnectivity) {
                onConnectionFound();
            } else {
                onConnectionLost();
            }
        }
    };

    /**
     * With no link yet, this only starts link creation and shares nothing, so the user has to tap
     * again once the link exists, and the link may be the long fallback. Otherwise the message is
     * part1, a newline, part2 plus the referral code, a blank line, then part3 plus the link. For
     * example, parts "A", "B" and "C" with code X1 give "A\nBX1\n\nC" followed by the link.
     */
    private void shareApplicationLink() {
        if (shortDeepLink == null || shortDeepLink.toString().equalsIgnoreCase("")) {
            createDynamicLink();
        } else {
            AUser aUser = KeychainManager.getUserTemplate(context).user;
            String shareBodyPart1 = getResources().getString(R.string.share_str_1);
            String shareBodyPart2 = getString(R.string.share_str_2) + (aUser != null ? aUser.referralCode : "");
            String shareBodyPart3 = getString(R.string.share_str_3) + shortDeepLink;
            String shareBody = shareBodyPart1 + "\n" + shareBodyPart2 + "\n\n" + shareBodyPart3;

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The subject holds only two newlines, and the chooser title is a single space.
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "\n\n");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, " "));
        }
    }


    /**
     * Only the transition to hidden is acted on; showing the fragment again does nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Log.e("onHiddenChanged " + hidden);
        if (hidden && homeFragmentListener != null) {
            homeFragmentListener.resetFreeRideFragment();
        }
    }

    /**
     * Stores the long link in shortDeepLink so sharing works without a short link. It does not
     * clear calledOnlyOnceFromHere.
     */
    private void createQRWithLongLink(Uri longDeepLink) {
        this.shortDeepLink = longDeepLink;
        try {
            Bitmap bitmap = QRCodeHelper.newInstance(context).setContent(String.valueOf(longDeepLink)).setErrorCorrectionLevel(ErrorCorrectionLevel.Q).setMargin(2).getQRCOde();
            qrCode.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog and asks ReferralService for the referral count. Each callback
     * dismisses the dialog: success clears the flag and shows the count, failure shows the error,
     * and force-logout shows an alert whose OK button asks the listener to log out. A false return
     * from the service is also handled by dismissing the dialog.
     */
    private void hitGetReferralCount() {
        try {
            ProgressDialog progressDialog = Utils.getProgress(getActivity(),
                    getString(R.string.getting_referral_count), getString(R.string.wait));

            ReferralService referralService = new ReferralService(this.context);
            boolean callAPI = referralService.getCustomerReferralCountAPI
                    (new ReferralService.DriverReportListeners() {
                        @Override
                        public void onSuccess(AReferral aReferral) {
                            try {
                                calledOnlyOnceFromHere = false;
                                // post runs setText on the view's UI thread, whichever thread
                                // delivered the callback.
                                countTxt.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        countTxt.setText(aReferral.referralCounts);
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Sits outside the try, so the dialog is dismissed even if posting the
                            // update throws.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            Utils.showAlertOnMainThread(context, exception.getMessage());
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onForceLogout(Exception exception) {

                            Utils.showCustomAlertOnMainThread(context, false,
                                    exception.getMessage(), new CustomDialogInterface() {
                                        @Override
                                        public void onOkPressed() {
                                            if (homeFragmentListener != null)
                                                homeFragmentListener.performLogoutOperation();
                                        }
                                    });
                            progressDialog.dismiss();
                        }
                    });

            // When the service returns false, this is the only place the dialog is dismissed.
            if (!callAPI) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(e.getMessage() + " at getUser Module!!");
        }
    }
}
