/*
 * Shows a full-screen picker dialog with a title and a vertical list of strings. Tapping a row
 * passes its position and text to Listeners and closes the dialog; the back icon calls
 * onBackPressed and closes it. The list and title are saved to instance state and restored in
 * onCreate. Context and listeners are not saved, so after recreation a selection just closes the
 * dialog without notifying anyone.
 */
package com.seldatix.customer.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.R;
import com.seldatix.customer.adapter.StringListAdapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class StringListView extends DialogFragment {
    /**
     * Null after recreation through the no-arg constructor; the adapter then falls back to
     * getContext().
     */
    private Context context;

    /**
     * Null after recreation; the callers below check for this before each call.
     */
    private Listeners listeners;
    private String title;

    private RecyclerView listView;
    private ArrayList<String> dataList;
    private ImageView leftIcon;
    private TextView titleTxt;

    public StringListView() {
    }

    @SuppressLint("ValidFragment")
    public StringListView(Context context, String title, ArrayList<String> dataList, Listeners listeners) {
        this.context = context;
        this.listeners = listeners;
        this.dataList = dataList;
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        // Restored values replace whatever the constructor set, and the keys must match those
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            dataList = savedInstanceState.getStringArrayList("string_list_data");
            title = savedInstanceState.getString("string_list_title");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("string_list_data", dataList);
        outState.putString("string_list_title", title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.string_listview_layout, container, false);
        listView = (RecyclerView) mView.findViewById(R.id.data_string_list);
        // The list scrolls vertically in normal (not reversed) order.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLinearLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        leftIcon = (ImageView) mView.findViewById(R.id.left_icon);
        titleTxt = (TextView) mView.findViewById(R.id.title_txt);
        // setView and initializeListener use the views bound just above, and the adapter needs
        // listView already configured.
        setView();
        initializeListener();
        initializeAdapter();
        return mView;
    }

    private void setView() {
        titleTxt.setText(title);
        leftIcon.setImageResource(R.drawable.icz_back25x25);
    }

    private void initializeListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listeners != null)
                    listeners.onBackPressed();
                dismiss();
            }
        });
    }

    private void initializeAdapter() {
        // The adapter reports (text, index), while Listeners.onDataSelected takes (index, text),
        // so the arguments are swapped here.
        StringListAdapter mStringListAdapter = new StringListAdapter(context != null ? context : getContext(), dataList) {
            @Override
            public void onDataSelected(String mString, int selectedIndex) {
                if (listeners != null)
                    listeners.onDataSelected(selectedIndex, mString);
                // The dialog closes after every selection, whether or not a listener is present.
                dismiss();
            }
        };
        listView.setAdapter(mStringListAdapter);
        mStringListAdapter.notifyDataSetChanged();
    }

    public interface Listeners {
        void onDataSelected(int selectedIndex, String mString);

        void onBackPressed();
    }
}
