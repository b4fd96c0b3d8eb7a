/*
 * Turns CustomPopUp into a one-button popup in two steps: the constructor wraps the one-method
 * callback into the base two-method callback, and onCreateView hides the cancel button once the
 * base layout exists.
 */
package com.seldatix.customer.common.popup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.popup.CustomPopUp;

/**
 * A CustomPopUp with one button: the cancel button is hidden. The press reports to the callback
 * and then closes the popup.
 */
public class CustomPopUpSingleAction extends CustomPopUp {

    public CustomPopUpSingleAction() {

    }

    public CustomPopUpSingleAction(Context ctx, String title, String message, String doneBtnText, final PopUpCallback popUpCallback) {
        // The cancel text is passed as an empty string and the base cancel handler does nothing,
        // because onCreateView hides that button.
        super(ctx, title, message, doneBtnText, "", new CustomPopUp.PopUpCallback() {
            @Override
            public void onDonePressed() {
                popUpCallback.onDonePressed();
            }

            @Override
            public void onCancelPressed() {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view has to be built first, since the cancel button is looked up inside it;
        // GONE also removes the space the button took.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
        return view;
    }

    public interface PopUpCallback {
        void onDonePressed();
    }
}
