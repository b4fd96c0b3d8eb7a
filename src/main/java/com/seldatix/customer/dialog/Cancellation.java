/*
 * Shows a full-screen dialog where the customer picks a reason for cancelling a booking, then
 * sends the cancellation to the booking web service. The reasons come from the cancellation
 * template in the stored user template, and each one becomes a radio button. Pressing cancel first
 * checks that a reason is selected. It then reads the driver's recorded path to pickup once from
 * Firebase Realtime Database and encodes it as a polyline. Finally it posts booking id, reason
 * text and path through BookingService. The outcome goes back through CancellationCallback:
 * onCancelled on a 200 status, onForceLogout after a forced-logout alert, or onBackPressed from
 * the back icon.
 */
package com.seldatix.customer.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.PolyUtil;
import com.seldatix.customer.R;
import com.seldatix.customer.common.LocationX;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.booking.cancellation.ACancellationTemplate;
import com.seldatix.sdk.common.model.booking.cancellation.AReason;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;

import java.util.ArrayList;

import org.json.JSONObject;

public class Cancellation extends DialogFragment {

    /**
     * Holds the constructor's context; onAttach only fills it when still null, so a
     * constructor-supplied context takes precedence over the attached one.
     */
    private Context ctx = null;
    private Button cancelBtn;
    private ImageView leftIcon;
    private RadioGroup reasonsRdoGroup;
    private CancellationCallback cancellationCallback = null;
    private ABooking aBooking = null;
    /**
     * Filled by setView from the template and read later by getSelectedReason, so it stays null
     * when the template has no reason list.
     */
    private ArrayList<AReason> reasonsList = null;
    /**
     * Loaded in the constructor only when a booking is passed; otherwise it stays null and no
     * reasons are shown.
     */
    private ACancellationTemplate cancellation = null;
    TextView titleTxt;

    /**
     * Leaves booking, callback and template null, so a dialog built this way shows an empty reason
     * group.
     */
    public Cancellation() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (ctx == null) {
            ctx = context;
        }
    }

    /**
     * Reads the cancellation template eagerly from KeychainManager, so the user template must
     * already be stored when a non-null booking is passed.
     */
    public Cancellation(Context ctx, ABooking aBooking, CancellationCallback cancellationCallback) {
        this.ctx = ctx;
        this.cancellationCallback = cancellationCallback;
        this.aBooking = aBooking;

        if (aBooking != null) {
            cancellation = KeychainManager.getUserTemplate(ctx).user.cancellation;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so the full-screen, title-less theme is in place
        // when the dialog is built; pre-Lollipop devices get the device-default light theme
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        else
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.cancellation_layout, container, false);

        cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        leftIcon = (ImageView) view.findViewById(R.id.left_icon);
        reasonsRdoGroup = (RadioGroup) view.findViewById(R.id.reasons_rdo_group);
        titleTxt = (TextView) view.findViewById(R.id.title_txt);
        // Runs after every findViewById above, because setView and the listeners use these fields.
        setView();
        initializeListener();
        return view;
    }

    private void setView() {
        titleTxt.setText(getString(R.string.select_cancellation_reason));
        leftIcon.setImageResource(R.drawable.icn_back_a);

        // The assignment inside the condition both caches the list in the field and guards against
        // a template with no reasons.
        if (cancellation != null && (reasonsList = cancellation.reasonsList) != null) {

            // The font is loaded once outside the loop and shared by every radio button.
            Typeface robotoBlack = ResourcesCompat.getFont(ctx, R.font.avenir_book);
            for (int i = 0; i < reasonsList.size(); i++) {
                AReason aReason = reasonsList.get(i);
                RadioButton rdbtn = new RadioButton(ctx);
                rdbtn.setText(aReason.getReason());
                rdbtn.setTextColor(ctx.getResources().getColor(R.color.textFontColor));
                // Size is in sp, the unit setTextSize uses by default; the margins below are raw
                // pixels.
                rdbtn.setTextSize(16);
                rdbtn.setTypeface(robotoBlack);
                // The id doubles as the index into reasonsList
                rdbtn.setId(i);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(15, 15, 15, 15);
                rdbtn.setLayoutParams(params);

                reasonsRdoGroup.addView(rdbtn);
            }
        }
    }

    private void initializeListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate shows its own alert when nothing is checked, so the click simply does
                // nothing further.
                if (validate()) {
                    getTravelledPathTillPickupFB();
                }
            }
        });

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancellationCallback != null) {
                    cancellationCallback.onBackPressed();
                }
                // The dialog closes whether or not a callback was supplied.
                dismiss();
            }
        });

    }

    /**
     * Builds the request from the booking id, the checked reason's text and the encoded path. A
     * failing put is only logged, and the request is still sent with the fields set so far.
     */
    private void hitCancellationAPI(String encodePath) {

        JSONObject param = new JSONObject();
        try {
            param.put("booking_id", aBooking.get_id());
            param.put("reason", getSelectedReason().getReason());
            param.put("travelled_path_till_pickup", encodePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.seldatix.sdk.log.Log.e("PARAM " + param);

        final ProgressDialog progress = Utils.getProgress(getActivity(), getString(R.string.cancelling_booking), getString(R.string.wait));
        BookingService bookingService = new BookingService(getContext());
        // The service returns whether a request is in progress; when it is false, the progress
        // dialog is closed right below instead of by a listener.
        boolean isProgress = bookingService.cancelBookingApi(param, new BookingService.cancelBookingListeners() {
            @Override
            public void onSuccess(ABasicMessageCode template) {
                // The status is compared as the string "200", ignoring case. Any other status
                // shows the server message and leaves the dialog open, so the user can try again.
                if (template.getStatus().equalsIgnoreCase("200")) {
                    progress.dismiss();
                    if (cancellationCallback != null) {
                        cancellationCallback.onCancelled();
                    }
                    dismiss();
                } else {
                    com.seldatix.sdk.log.Log.e(template.getMessage());
                    Utils.showAlertOnMainThread(getContext(), template.getMessage());
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Exception e) {
                com.seldatix.sdk.log.Log.e(e.getMessage());
                Utils.showAlertOnMainThread(getContext(), e.getMessage());
                progress.dismiss();
            }

            @Override
            public void onForceLogout(Exception e) {
                // The dialog stays up until the alert's OK, which reports the forced logout and
                // then dismisses.
                Utils.showCustomAlertOnMainThread(getContext(), false, e.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        if (cancellationCallback != null) {
                            cancellationCallback.onForceLogout();
                        }
                        dismiss();
                    }
                });
                progress.dismiss();
            }
        });
        if (!isProgress) {
            progress.dismiss();
        }
    }

    /**
     * Nothing happens here when Utils reports no network. On success the Firebase read chains
     * straight into hitCancellationAPI.
     */
    void getTravelledPathTillPickupFB() {
        Log.e("getDriverList IN");
        if (Utils.isNetworkConnected(ctx, true)) {

            // Collects the LatLng values that PolyUtil.encode turns into one compact polyline
            // string.
            final ArrayList driverLocationNodeList = new ArrayList<>();
            final ProgressDialog progressDialog = Utils.getProgress(getActivity(), getString(R.string.loading), getString(R.string.wait));

            // The reference path is built from the booking id, and the single-value listener reads
            // the node once and then detaches.
            DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference("booking_dev/" + aBooking.get_id()+"/travelled_path_till_pickup/");
            databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.e("Datasnap TP " + dataSnapshot);
                    try {
                        // Children are read in the order the database returns them, and null
                        // values are skipped. For example, three stored points give three LatLng
                        // entries in one encoded string, and an empty node still goes on to the
                        // cancel request.
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Log.e("postSnapshot " + postSnapshot);
                            LocationX locationX = postSnapshot.getValue(LocationX.class);
                            if (locationX != null) {
                                Log.e("lat " + locationX.getLatitude());
                                driverLocationNodeList.add(locationX.getLatLong());
                            }
                        }
                        String encodedPolyline = PolyUtil.encode(driverLocationNodeList);
                        Log.e("encrypted Path Travel By Driver " + encodedPolyline);
                        // Closed before hitCancellationAPI opens its own progress dialog, so the
                        // two never overlap.
                        progressDialog.dismiss();
                        hitCancellationAPI(encodedPolyline);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.e("FIREBASE onCancelled " + databaseError);
                    progressDialog.dismiss();
                    try {
                        Utils.alertSingleAction((Activity) ctx, getString(R.string.default_response_error_msg), "", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private boolean validate() {
        int selectedReasonId = reasonsRdoGroup.getCheckedRadioButtonId();
        // RadioGroup reports -1 when no button is checked.
        if (selectedReasonId == -1) {
            Utils.alertSingleAction((Activity) ctx, getString(R.string.cancel_reason_not_selected_msg), "", false);
            return false;
        }
        return true;
    }

    /**
     * Precondition: validate has passed. The checked button's id is used as the list index, so it
     * relies on setView's ids.
     */
    private AReason getSelectedReason() {
        int selectedReasonId = reasonsRdoGroup.getCheckedRadioButtonId();
        return reasonsList.get(selectedReasonId);
    }

    public interface CancellationCallback {
        public void onCancelled();

        public void onForceLogout();

        public void onBackPressed();
    }
}
