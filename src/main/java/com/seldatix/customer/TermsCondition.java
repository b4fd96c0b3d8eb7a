/*
 * Displays the activity_terms_condition layout, with no behavior beyond inflating it.
 */
package com.seldatix.customer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TermsCondition extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
    }
}
