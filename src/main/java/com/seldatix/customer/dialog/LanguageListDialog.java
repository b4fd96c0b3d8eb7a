/*
 * Shows a cancelable dialog listing the languages that LanguageManager provides, and passes the
 * tapped language to LaunguageListCallback. The dialog does not close itself on selection, so
 * closing it is left to the caller.
 */
package com.seldatix.customer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldatix.customer.R;
import com.seldatix.customer.adapter.LanguageListAdapter;
import com.seldatix.sdk.common.language.LanguageManager;
import com.seldatix.sdk.common.model.langmodel.ALanguage;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

public class LanguageListDialog extends AlertDialog {

    Context context;
    LaunguageListCallback launguageListCallback = null;
    private ListView languageList;
    private ArrayList<ALanguage> dataList;

    public LanguageListDialog(final Context context, LaunguageListCallback launguageListCallback) {
        // Cancelable is true, so back or an outside touch closes the dialog; the cancel listener
        // does nothing more.
        super(context, true, new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        Log.e("ZZZ TotalChargesDialog CON IN");
        this.context = context;
        this.launguageListCallback = launguageListCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.language_list_layout);
        languageList = (ListView) findViewById(R.id.language_list);

        initializeListener();
        initializeAdapter();
        createView();
    }

    private void initializeAdapter() {
        LanguageManager languageManager = new LanguageManager(context);
        // Kept for click lookups, while the adapter gets a second getLanguages result. Positions
        // match only as long as both calls return the same order.
        dataList = languageManager.getLanguages();
        LanguageListAdapter languageListAdapter = new LanguageListAdapter(context, languageManager.getLanguages());
        languageList.setAdapter(languageListAdapter);
        languageListAdapter.notifyDataSetChanged();
    }

    private void initializeListener() {

        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (launguageListCallback != null) {
                    // The click position indexes dataList directly, and the dialog is not
                    // dismissed here.
                    launguageListCallback.onLanguageSelected(dataList.get(i));
                }
            }
        });
    }


    private void createView() {

    }

    public interface LaunguageListCallback {
        public void onLanguageSelected(ALanguage aLanguage);

        public void onBackPressed();
    }
}
