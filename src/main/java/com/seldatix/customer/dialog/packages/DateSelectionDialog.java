/*
 * Lets the user pick a date from tomorrow to one week ahead and a time slot from a four-column
 * grid, then passes both to a DateSelectionCallback as strings. The date is first set to tomorrow
 * in setView and then replaced on each calendar change. The time is read from pickupTimeTxt, which
 * the adapter's selection callback fills in. The back icon reports a cancel and dismisses, while
 * confirm reports and dismisses only when a listener is set.
 */
package com.seldatix.customer.dialog.packages;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.R;
import com.seldatix.customer.adapter.packages.TimeSlotAdapter;
import com.seldatix.sdk.common.model.packages.APackage;

import java.util.Calendar;

public class DateSelectionDialog extends DialogFragment {

    private TextView titleTxt;
    private ImageView leftIcon;

    private CardView selectTime;
    private CalendarView calendarView;
    private TextView pickupTimeTxt;

    private String selectedDate;
    private String selectedTime;

    private Button confirmBtn;

    RecyclerView recyclerView;
    TimeSlotAdapter adapter;

    Context context;
    /**
     * Null when the framework re-creates the dialog with the no-argument constructor; confirm then
     * does nothing and back only dismisses.
     */
    DateSelectionCallback listener;
    APackage aPackage;


    /**
     * Leaves context, listener and aPackage null; onAttach fills only context.
     */
    public DateSelectionDialog() {
    }

    public DateSelectionDialog(Context context, APackage aPackage, DateSelectionCallback listener) {
        this.context = context;
        this.listener = listener;
        this.aPackage = aPackage;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.date_selection_layout, container, false);

        titleTxt = (TextView) v.findViewById(R.id.title_txt);
        leftIcon = (ImageView) v.findViewById(R.id.left_icon);

        confirmBtn = (Button) v.findViewById(R.id.confirm_btn);

        selectTime = v.findViewById(R.id.selectTime);
        calendarView = v.findViewById(R.id.calendarView);
        pickupTimeTxt = v.findViewById(R.id.pickupTimeTxt);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        // Four time slots per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        initializeListener();
        initializeAdapter();
        setView();
        return v;
    }

    private void initializeListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancelPressed();
                }
                dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The time is read again from the text view, so it is the last slot tapped, or
                    // the layout's initial text if none was chosen.
                    selectedTime = pickupTimeTxt.getText().toString();
                    listener.onDateTimeConfirmed(selectedDate, selectedTime);
                    dismiss();
                }
            }
        });

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                // CalendarView months are zero-based; month 0 and day 9 give "year-1-9", with no
                // zero padding.
                selectedDate = year + "-" + (month + 1) + "-" + dayOfMonth;
            }
        });
    }

    private void setView() {
        try {
            leftIcon.setImageResource(R.drawable.icn_back_a);
            titleTxt.setText(R.string.select_date_time_msg);

            // Selectable range: from tomorrow up to one week ahead
            Calendar maxCal = Calendar.getInstance();
            // The maximum is one week from now, keeping the current time of day.
            maxCal.add(Calendar.DAY_OF_MONTH, 7);

            Calendar minCal = Calendar.getInstance();
            // The minimum is tomorrow, so today cannot be chosen.
            minCal.add(Calendar.DAY_OF_MONTH, 1);

            calendarView.setMinDate(minCal.getTimeInMillis());
            calendarView.setMaxDate(maxCal.getTimeInMillis());

            // onSelectedDayChange fires only when the user changes the day, so confirming without
            // touching the calendar sends this default of tomorrow, in the same year-month-day
            // form.
            selectedDate = minCal.get(Calendar.YEAR) + "-" + (minCal.get(Calendar.MONTH) + 1) + "-" + minCal.get(Calendar.DAY_OF_MONTH);
            selectedTime = pickupTimeTxt.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeAdapter() {
        adapter = new TimeSlotAdapter(context) {
            @Override
            public void onTimeSelected(int position, String timeSlot) {
                selectedTime = timeSlot;
                pickupTimeTxt.setText(timeSlot);
                // Passes the tapped position back to the adapter after the label is updated.
                adapter.updateDataList(position);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * onDateTimeConfirmed receives the date and time strings built above; onCancelPressed is
     * called only from the back icon.
     */
    public interface DateSelectionCallback {
        public void onDateTimeConfirmed(String selectedDate, String selectedTime);

        public void onCancelPressed();
    }
}
