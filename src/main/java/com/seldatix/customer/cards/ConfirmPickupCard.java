/*
 * Builds the pickup-confirmation card: onCreate inflates the layout, finds the pin toggle and
 * book-without-destination buttons, and sends their clicks to the ConfirmPickupsCallback. The
 * card's only UI state is a pin flag that the host changes through
 * editPickPinBtnTurnEnable/Disable or setToInitialStage, so the button label follows what the host
 * applies rather than the click itself. onCreate must run before any other method, since each one
 * uses the views it assigns.
 */
package com.seldatix.customer.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.seldatix.customer.R;

public class ConfirmPickupCard extends View {

    ConfirmPickupsCallback confirmPickupsCallback;

    LayoutInflater mInflater;
    Context ctx;
    Button editPickPinBtn;
    Button bookWithoutDestinationBtn;
    LinearLayout confirmPickupLayout;

    /**
     * True while the map pin is editable; decides which value the pin button asks the host for and
     * matches the button's label.
     */
    boolean isPinEnabled = false;
    private boolean isPickupConfirmed;

    public ConfirmPickupCard(Context context, ConfirmPickupsCallback confirmPickupsCallback) {
        super(context);
        this.ctx = context;
        this.confirmPickupsCallback = confirmPickupsCallback;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View onCreate(){
        // Inflated with no parent, so the root's layout_ attributes only take effect once the
        // caller adds the returned view to a container.
        View view = mInflater.inflate(R.layout.confirm_pickup_card, null, false);
        editPickPinBtn = view.findViewById(R.id.edit_pick_pin_btn);
        bookWithoutDestinationBtn = view.findViewById(R.id.book_without_destination_btn);
        confirmPickupLayout = view.findViewById(R.id.confirm_pickup_layout);
        initializeListener();
        return view;
    }


    public void setToInitialStage(){
        confirmPickupLayout.setVisibility(VISIBLE);
        editPickPinBtn.setText(ctx.getString(R.string.enable_pin_on_map));
        this.isPinEnabled = false;
    }

    private void initializeListener() {
        editPickPinBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmPickupsCallback!=null){
                    // Asks for the opposite of the current state without changing it: with
                    // isPinEnabled false a click sends onEnablePin(true), and the flag stays false
                    // until the host calls editPickPinBtnTurnEnable.
                    if (!isPinEnabled){
                        confirmPickupsCallback.onEnablePin(true);
					}else {
                        confirmPickupsCallback.onEnablePin(false);
                    }
                }
            }
        });
        bookWithoutDestinationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmPickupsCallback!=null){
                    confirmPickupsCallback.onBookWithoutDestinationPressed();
                }
            }
        });
    }

    public void editPickPinBtnTurnEnable(){
        this.isPinEnabled = true;
        this.editPickPinBtn.setText(ctx.getString(R.string.disable_pin_on_map));

    }

    public void editPickPinBtnTurnDisable(){
        this.isPinEnabled = false;
        this.editPickPinBtn.setText(ctx.getString(R.string.enable_pin_on_map));

    }

    /**
     * Only hides the confirm layout; the isPickupConfirmed flag is kept apart and changes only
     * through setPickupConfirmed.
     */
    public void performConfirmPickup(){
        confirmPickupLayout.setVisibility(GONE);
    }

    /**
     * True enables the book-without-destination button with a white tint; false disables it and
     * tints it gray.
     */
    public void setButtonStatusIfNoServiceArea(boolean status){
        bookWithoutDestinationBtn.setEnabled(status);
        if (status){
            bookWithoutDestinationBtn.setBackgroundTintList(ContextCompat.getColorStateList(ctx, R.color.colorWhite));
		}else {
            bookWithoutDestinationBtn.setBackgroundTintList(ContextCompat.getColorStateList(ctx, R.color.colorGray));
        }
    }

    public boolean isPickupConfirmed() {
        return isPickupConfirmed;
    }

    public void setPickupConfirmed(boolean pickupConfirmed) {
        isPickupConfirmed = pickupConfirmed;
    }

    public interface ConfirmPickupsCallback{

        void onBookWithoutDestinationPressed();
        void onEnablePin(boolean status);
        void onConfirmedPickup();
    }





}
