/*
 * Dialog that shows the stored driver reference ID in an edit field and writes the edited text
 * back through KeychainManager. onCreateView inflates the layout, binds the three views, pre-fills
 * the field and then wires the buttons. Update saves and dismisses, while Cancel only dismisses.
 */
package com.seldatix.customer.testing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.keychain.KeychainManager;

public class DriverReferenceIDDialog extends DialogFragment {
    Context ctx;
    Button updateBtn;
    Button cancelBtn;
    EditText driverRefIdEdt;
    public DriverReferenceIDDialog() {
    }

    /**
     * The passed context is used only for saving; a dialog that the framework re-creates saves
     * through its own context. Reading uses the fragment's own context from getContext().
     */
    public DriverReferenceIDDialog(Context context) {
        this.ctx=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View vw = inflater.inflate(R.layout.driver_ref_id_layout, container, false);

        updateBtn=vw.findViewById(R.id.update_btn);
        cancelBtn=vw.findViewById(R.id.cancel_btn);
        driverRefIdEdt=vw.findViewById(R.id.driver_ref_id_edt);

        // A failed read is only printed and leaves the field as the layout defines it. A null or
        // empty stored ID leaves it the same way.
        try
        {
            String ref_id= KeychainManager.getDriverRefID(getContext());
            if(ref_id!=null && !ref_id.equalsIgnoreCase("")){
                driverRefIdEdt.setText(ref_id);
            }
        }catch (Exception e)
        {e.printStackTrace();}

        // Listeners are attached only after the views are bound, because they read updateBtn,
        // cancelBtn and driverRefIdEdt.
        initializeListener();
        return vw;
    }

    private void initializeListener() {
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDriverRefId(driverRefIdEdt.getText().toString());


            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Saves the text exactly as typed, with no trimming or empty check, so clearing the field and
     * pressing Update passes an empty string on.
     */
    void updateDriverRefId(String driver_ref_id){
    KeychainManager.setDriverRefID(ctx != null ? ctx : getContext(),driver_ref_id);
     dismiss();
}


}
