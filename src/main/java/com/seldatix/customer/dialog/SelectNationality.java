/*
 * A full-screen picker for a nationality, with a search field. The creator supplies the country
 * list and a SelectNationalityCallback. onCreateView inflates the layout, sets the title and back
 * icon, wires the listeners, and then builds the NationalityListAdapter. Typing filters the
 * adapter on every change, picking a country reports it and dismisses the dialog, and the back
 * icon reports onBackPressed before dismissing.
 */
package com.seldatix.customer.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.seldatix.customer.R;
import com.seldatix.customer.adapter.NationalityListAdapter;
import com.seldatix.sdk.common.model.nationality.ANationalityCountry;

import java.util.ArrayList;

public class SelectNationality extends DialogFragment {

    private Context context;
    private ImageView leftIcon;
    private TextView titleTxt;
    private ListView countryListView;
    private EditText nationalityEdt;
    private ImageView clearTextBtn;
    private NationalityListAdapter nationalityListAdapter;
    private SelectNationalityCallback selectNationalityCallback;
    private ArrayList<ANationalityCountry> countryList;

    public SelectNationality() {
        //empty
    }

    public SelectNationality(Context context, ArrayList<ANationalityCountry> countryList, SelectNationalityCallback selectNationalityCallback) {
        this.context = context;
        this.selectNationalityCallback = selectNationalityCallback;
        this.countryList = countryList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //set it to fullscreen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.nationality_layout, container, false);
        leftIcon = (ImageView) rootView.findViewById(R.id.left_icon);
        titleTxt = (TextView) rootView.findViewById(R.id.title_txt);
        countryListView = (ListView) rootView.findViewById(R.id.country_list);
        nationalityEdt = (EditText) rootView.findViewById(R.id.nationality_edt);
        clearTextBtn = (ImageView) rootView.findViewById(R.id.clear_text_btn);

        setView();

        initializeListener();

        initializeAdapter();

        return rootView;
    }

    private void setView() {
        titleTxt.setText(getString(R.string.select_nationality));
        leftIcon.setImageResource(R.drawable.icz_back25x25);
    }

    private void initializeListener() {
        // Reports back before dismissing, so the host hears about a back press even though the
        // dialog then closes on its own.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectNationalityCallback != null) {
                    selectNationalityCallback.onBackPressed();
                }
                dismiss();
            }
        });

        nationalityEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters with the whole current text on each change, not just the changed
                // characters. The adapter is created later in onCreateView, but before any text
                // can be typed.
                nationalityListAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which reruns the filter with an empty
                // query.
                nationalityEdt.setText("");
            }
        });
    }

    private void initializeAdapter() {

        // Prefers the context passed to the constructor and falls back to the fragment's own
        // context when the no-argument constructor was used.
        nationalityListAdapter = new NationalityListAdapter(context != null ? context : getContext(), countryList, new NationalityListAdapter.SelectedNationalityCallback() {
            @Override
            public void onCountrySelected(ANationalityCountry aNationalityCountry) {
                if (selectNationalityCallback != null) {
                    selectNationalityCallback.onCountrySelected(aNationalityCountry);
                }
                // Dismisses after notifying, so the callback runs while the dialog is still
                // showing.
                dismiss();
            }
        });
        countryListView.setAdapter(nationalityListAdapter);
        nationalityListAdapter.notifyDataSetChanged();
        // Runs the filter once with an empty query at start, the same query the clear button
        // produces.
        nationalityListAdapter.getFilter().filter("");
    }

    public interface SelectNationalityCallback {
        void onBackPressed();

        void onCountrySelected(ANationalityCountry aNationalityCountry);
    }
}
