/*
 * Shows the driver and vehicle assigned to a booking and lets the rider call the driver, share
 * trip details, cancel or change the destination. The four-argument constructor reads the driver
 * and vehicle from the booking, then onCreate inflates the layout, binds listeners and fills the
 * views through setDataOnView, which also applies the booking's status. Later status changes
 * arrive through the two onStatusUpdated overloads, which toggle the cancel and update-destination
 * buttons, and the update methods swap in new driver or vehicle data and redraw. The call popup is
 * kept in a field so onDestroy can dismiss it.
 */
package com.seldatix.customer.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.skyfishjy.library.RippleBackground;
import com.squareup.picasso.Picasso;
import com.seldatix.customer.R;
import com.seldatix.customer.common.CircleTransform;
import com.seldatix.customer.fragments.HomeFragment;
import com.seldatix.customer.fragments.HomeNUFragment;
import com.seldatix.customer.localutils.LocalUtils;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.booking.ADriverInfo;
import com.seldatix.sdk.common.model.booking.AVehicle;
import com.seldatix.sdk.common.model.price.APrice;
import com.seldatix.sdk.common.popup.CommunicationDialog;
import com.seldatix.sdk.log.Log;

public class DriverInfoCard extends View {


    DriverInfoCallback driverInfoCallback;
    LayoutInflater mInflater;
    Context context;
    ADriverInfo aDriver;
    AVehicle aVehicle;
    ImageView driverImage;
    TextView driverNameTxt;
    TextView carInfoTxt;
    TextView carPlaneNumberTxt;
    TextView statusTxt;
    ImageView callBtn, shareBtn;
    CardView cancelBookingBtn;
    CardView updateDestinationBtn;
    ConstraintLayout findingTaxiLayout;
    private RippleBackground waveEffect;
    APrice expectedPrice;

    ABooking aBooking;

    /**
     * Held so the listener callbacks and onDestroy dismiss the same popup; replaced on each
     * call-button tap.
     */
    private CommunicationDialog communicationPopup;


    /**
     * Leaves the inflater, booking and callback null, so onCreate works only after the
     * four-argument constructor.
     */
    public DriverInfoCard(Context context) {
        super(context);
    }

    public DriverInfoCard(Context context, ABooking aBooking, APrice expectedPrice, DriverInfoCallback driverInfoCallback) {
        super(context);
        this.context = context;
        this.driverInfoCallback = driverInfoCallback;
        this.aBooking = aBooking;
        // Driver and vehicle are read from the booking once here; later changes reach the card
        // only through updateDriverDetail and updateVehicleDetail.
        this.aDriver = aBooking.getaDriverInfo();
        this.aVehicle = aBooking.getaVehicle();
        this.expectedPrice = expectedPrice;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View onCreate() {
        View view = mInflater.inflate(R.layout.nu_info_driver_card, null, false);
        driverImage = view.findViewById(R.id.driver_image);
        driverNameTxt = view.findViewById(R.id.driver_name_txt);
        carInfoTxt = view.findViewById(R.id.car_info_txt);
        carPlaneNumberTxt = view.findViewById(R.id.carPlaneNumberTxt);
        statusTxt = view.findViewById(R.id.status_txt);
        callBtn = view.findViewById(R.id.n_call_btnX);
        shareBtn = view.findViewById(R.id.n_share_btnX);
        updateDestinationBtn = view.findViewById(R.id.update_destination_btnXLay);
        cancelBookingBtn = view.findViewById(R.id.cancel_trip_btnXLay);
        findingTaxiLayout = view.findViewById(R.id.findingTaxiLayout);
        waveEffect = view.findViewById(R.id.content);
        initializeListener();
        setDataOnView();


        return view;
    }

    /**
     * Closes the call popup if one was ever shown, so an open popup goes away along with the card.
     */
    public void onDestroy(){
        if (communicationPopup != null)
            communicationPopup.dismiss();
    }

    private void initializeListener() {
        driverImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        callBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog(aDriver);
            }
        });
        cancelBookingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (driverInfoCallback!=null){
                    driverInfoCallback.onCancelButtonPressed();
                }
            }
        });
        updateDestinationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (driverInfoCallback!=null){
                    driverInfoCallback.onUpdateDestinationPressed();
                }
            }
        });
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRideDetail();
            }
        });
    }

    /**
     * Redraws all driver and vehicle fields and reapplies the status stored in the booking; runs
     * on creation and after each driver or vehicle update.
     */
    private void setDataOnView() {
        try {
            // Loads the driver photo with a spinner placeholder and falls back to the default
            // avatar on failure. It shrinks images larger than 100x100, while onlyScaleDown leaves
            // smaller ones as they are, and crops the result to a circle. Any exception is printed
            // and the text fields are still filled.
            Picasso.get()
                    .load(aDriver.getImage_url())
                    .error(R.drawable.icz_avatar_male_25x25)
                    .placeholder(R.drawable.progress_animation)
                    .resize(100, 100)
                    .onlyScaleDown()
                    .transform(new CircleTransform())
                    .into(driverImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        driverNameTxt.setText(aDriver.getCompleteName());
        // Joins manufacturer and model with one space, e.g. manufacturer X and model Y give "X Y".
        carInfoTxt.setText(String.format("%s %s", aVehicle.getManufacturer(), aVehicle.getModel()));
        carPlaneNumberTxt.setText(aVehicle.getLicense_plate());
        try {
            // The status string must match a HomeNUFragment.BookingStatus constant name exactly;
            // valueOf throws on any other or null value, which is caught so the buttons keep their
            // layout defaults.
            onStatusUpdated(HomeNUFragment.BookingStatus.valueOf(aBooking.getStatus()));
        } catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Status handling for the HomeFragment enum; it mirrors the HomeNUFragment overload below, so
     * a change to one needs the same change in the other.
     */
    public void onStatusUpdated(HomeFragment.BookingStatus bookingStatus) {
        Log.e("onStatusUpdated IN DriverInfoCard bookingStatus " + bookingStatus.toString());
        // Cancel is hidden for picked-up and dropped-off; the branches below set it again for
        // accepted, arrived and picked-up, so for dropped-off this is the only line that hides it.
        if (bookingStatus.equals(HomeFragment.BookingStatus.pickedUp) || bookingStatus.equals(HomeFragment.BookingStatus.dropedOff)) {
            cancelBookingBtn.setVisibility(GONE);
        }
        if (bookingStatus.equals(HomeFragment.BookingStatus.accepted)) {
            statusTxt.setText(context.getString(R.string.driver_on_the_way_msg));
            updateDestinationBtn.setVisibility(GONE);
            cancelBookingBtn.setVisibility(VISIBLE);
        } else if (bookingStatus.equals(HomeFragment.BookingStatus.arrived)) {
            statusTxt.setText(context.getString(R.string.driver_arrived_msg));
            updateDestinationBtn.setVisibility(GONE);
            cancelBookingBtn.setVisibility(VISIBLE);
        } else if (bookingStatus.equals(HomeFragment.BookingStatus.pickedUp)) {
            updateDestinationBtn.setVisibility(VISIBLE);
            statusTxt.setText(context.getString(R.string.trip_started_msg));
            if (aBooking.getaDestination() != null) {
                updateDestinationBtn.setVisibility(VISIBLE);
            } else {
                updateDestinationBtn.setVisibility(GONE);

            }
            cancelBookingBtn.setVisibility(GONE);
        } else {
            statusTxt.setVisibility(GONE);
            updateDestinationBtn.setVisibility(GONE);
        }
    }


    public void onStatusUpdated(HomeNUFragment.BookingStatus bookingStatus) {
        Log.e("onStatusUpdated IN DriverInfoCard bookingStatus " + bookingStatus.toString());
        if (bookingStatus.equals(HomeNUFragment.BookingStatus.pickedUp) || bookingStatus.equals(HomeNUFragment.BookingStatus.dropedOff)) {
            cancelBookingBtn.setVisibility(GONE);
        }
        if (bookingStatus.equals(HomeNUFragment.BookingStatus.accepted)) {
            statusTxt.setText(context.getString(R.string.driver_on_the_way_msg));
            updateDestinationBtn.setVisibility(GONE);
            cancelBookingBtn.setVisibility(VISIBLE);
        } else if (bookingStatus.equals(HomeNUFragment.BookingStatus.arrived)) {
            statusTxt.setText(context.getString(R.string.driver_arrived_msg));
            updateDestinationBtn.setVisibility(GONE);
            cancelBookingBtn.setVisibility(VISIBLE);
        } else if (bookingStatus.equals(HomeNUFragment.BookingStatus.pickedUp)) {
            updateDestinationBtn.setVisibility(VISIBLE);
            statusTxt.setText(context.getString(R.string.trip_started_msg));
            if (aBooking.getaDestination() != null) {
                updateDestinationBtn.setVisibility(VISIBLE);

            } else {
                updateDestinationBtn.setVisibility(GONE);

            }
            cancelBookingBtn.setVisibility(GONE);

        } else {
            statusTxt.setVisibility(GONE);
            updateDestinationBtn.setVisibility(GONE);
        }
    }





    /**
     * Builds a plain-text summary of driver, vehicle, pickup and optional drop-off and offers it
     * through the system share chooser.
     */
    public void shareRideDetail() {
        String driverName = "\n" +
                "Driver Name: \n" + aDriver.getCompleteName();
        String driverNumber = "Driver phone number \n" + aDriver.getPhone_number();
        // Model and plate come from the booking's vehicle, not the aVehicle field, so
        // updateVehicleDetail does not change what is shared.
        String carModel = "Car model: \n" + aBooking.getaVehicle().getModel();
        String carPlateNumber = "Car plate number: \n" + aBooking.getaVehicle().getLicense_plate();
        String pickup = "Pickup: \n" + aBooking.getaOrigin().getAddress();
        // Without a destination the drop-off part is an empty string, so the message ends after
        // the pickup address and two line breaks.
        String dropOff = aBooking.getaDestination() != null ? "DropOff: \n" + aBooking.getaDestination().getAddress() : "";


        String shareBody = "Hi,\n" +
                "\n" +
                "I am travelling with Seldatix, The most convenient taxi booking app in Kuwait, and I want to share my trip details -\n" +
                driverName + "\n" +
                "\n" +
                driverNumber + "\n" +
                "\n" +
                carModel + "\n" +
                "\n" +
                carPlateNumber + "\n" +
                "\n" +
                pickup + "\n" +
                "\n" +
                dropOff;

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "\n" +
                "\n");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        // createChooser shows the app picker every time instead of using a saved default; its
        // title is a single space.
        context.startActivity(Intent.createChooser(sharingIntent, " "));
    }

    /**
     * Opens a popup with the driver's number and whether LocalUtils reports WhatsApp installed;
     * each listener action dismisses the popup after acting.
     */
    private void showCallDialog(final ADriverInfo aDriver) {
        communicationPopup = new CommunicationDialog(context, aDriver.getPhone_number(), LocalUtils.whatsAppInstalledOrNot(context), new CommunicationDialog.CommunicationListener() {
            @Override
            public void onCancelled() {
                communicationPopup.dismiss();
            }

            @Override
            public void onCallPressed() {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + aDriver.getPhone_number()));
                context.startActivity(intent);
                communicationPopup.dismiss();
            }

            @Override
            public void onWhatsAppPressed() {
                LocalUtils.startWhatsApp(context, aDriver.getPhone_number());
                communicationPopup.dismiss();
            }
        });
        // Back presses and outside taps cannot close it, so the popup closes only through its
        // listener callbacks or onDestroy.
        communicationPopup.setCancelable(false);

        Window window = communicationPopup.getWindow();
        // getWindow can return null; when a window is present, its default background is replaced
        // with transparent so only the layout's own drawing shows.
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        communicationPopup.show();
    }

    public interface DriverInfoCallback {

        void onCancelButtonPressed();

        void onUpdateDestinationPressed();


    }

    /**
     * Replaces the vehicle and redraws every field, which also reloads the photo and reapplies the
     * status taken from the stored booking.
     */
    public void updateVehicleDetail(AVehicle aVehicle) {
        this.aVehicle = aVehicle;
        setDataOnView();

    }

    public void updateDriverDetail(ADriverInfo aDriverInfo) {
        this.aDriver = aDriverInfo;
        setDataOnView();
    }

    /**
     * Shows the searching overlay and starts its ripple; stopAnimationFindingTaxi reverses both,
     * stopping the ripple before hiding the layout.
     */
    public void startAnimationFindingTaxi() {
        findingTaxiLayout.setVisibility(VISIBLE);
        waveEffect.startRippleAnimation();
    }

    public void stopAnimationFindingTaxi() {
        waveEffect.stopRippleAnimation();
        findingTaxiLayout.setVisibility(GONE);
    }
}
