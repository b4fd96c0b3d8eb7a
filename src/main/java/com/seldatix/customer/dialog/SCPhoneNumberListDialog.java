/*
 * Shows a fixed list of four phone numbers read from string resources and reports the tapped one
 * to the caller. onCreate sets the layout, attaches the click listener and then builds the
 * adapter. The listener reads from dataList, which getNumberList fills while the adapter is being
 * created, so the list is populated before any tap can happen.
 */
package com.seldatix.customer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldatix.customer.R;
import com.seldatix.customer.adapter.SCPhoneNumberListAdapter;

import java.util.ArrayList;

public class SCPhoneNumberListDialog extends AlertDialog {

    private SCPhoneNumberCallback callback;
    private Context context;
    private ListView listView;
    private ArrayList<String> dataList;

    public SCPhoneNumberListDialog(Context context, SCPhoneNumberCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_phone_number_list_layout);

        listView = findViewById(R.id.list_view);

        initializeListener();

        initializeAdapter();

        createView();
    }

    private void initializeAdapter() {
        SCPhoneNumberListAdapter adapter = new SCPhoneNumberListAdapter(context, getNumberList());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private ArrayList<String> getNumberList() {

        // The list is rebuilt on each call and kept in the field, so a clicked position maps to
        // the same string the adapter shows. For example, position 2 returns the third resource
        // string.
        dataList = new ArrayList<>();
        dataList.add(context.getString(R.string.phone_number_extra_in_about0));
        dataList.add(context.getString(R.string.phone_number_extra_in_about1));
        dataList.add(context.getString(R.string.phone_number_extra_in_about2));
        dataList.add(context.getString(R.string.phone_number_extra_in_about3));
        return dataList;
    }

    private void initializeListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback may be null. The dialog stays open after a selection unless the
                // caller dismisses it.
                if (callback != null) {
                    callback.onNumberSelected(dataList.get(position));
                }
            }
        });
    }

    private void createView() {

    }

    public interface SCPhoneNumberCallback {
        void onNumberSelected(String number);
    }
}
