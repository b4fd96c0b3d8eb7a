/*
 * Shows a toast built from the custom_toast_view layout and puts the given message in that
 * layout's text view. The constructor obtains a LayoutInflater from the context and then calls
 * initializeMembers, which inflates the layout, installs it as the toast view and sets the text.
 * setText is overridden so that new text goes into this custom view.
 */
package com.seldatix.sdk.common.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seldatix.sdk.R;

public class CustomToast extends Toast {

    //region >>> Fields Region <<<
    TextView toastMessageTxt;

    String toastMessage;

    private View inflatedView;
    LayoutInflater mInflater;

    Context context;
    //endregion

    //region >>> Constructors Region <<<
    public CustomToast(Context context, String toastMessage) {
        super(context);

        this.toastMessage = toastMessage;
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initializeMembers();
    }
    //endregion

    //region >>> Functions Region <<<
    private void initializeMembers() {
        // With a null root, the layout_ attributes of the layout's root element are not applied
        // when it is inflated.
        inflatedView = mInflater.inflate(R.layout.custom_toast_view, null, false);
        setView(inflatedView);
        toastMessageTxt = inflatedView.findViewById(R.id.message_txt);
        toastMessageTxt.setText(toastMessage);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    @Override
    public void setText(CharSequence s) {
        // toastMessageTxt is null only until initializeMembers has run; before that, text passed
        // to setText is ignored.
        if (toastMessageTxt != null) {
            toastMessageTxt.setText(s.toString());
        }
    }

    @Override
    public void show() {
        super.show();
    }
    //endregion
}
