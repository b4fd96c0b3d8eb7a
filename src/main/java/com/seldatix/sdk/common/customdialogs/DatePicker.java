package com.seldatix.sdk.common.customdialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.seldatix.sdk.R;
import com.seldatix.sdk.log.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog fragment that shows a calendar. The first date the user taps is passed to the callback as
 * yyyy-MM-dd, and then the dialog closes.
 */
public class DatePicker extends DialogFragment {
  CalendarView calendarView;
  DatePickerCallback datePickerCallback;
  Button closeBtn;
  Context ctx;
  String title;
  TextView titleTxt;

  /**
   * <b>Description:</b> An interface for DatePicker that contains the date selection callback.
   */
  public interface DatePickerCallback {
    /**
     * @param selectedDate selected date formatted as yyyy-MM-dd
     */
    void onDateSelected(String selectedDate);

    void onClosePressed();
  }

  /**
   * <b>Description:</b> default constructor
   */
  public DatePicker() {
  }

  /**
   * <b>Description:</b> initialize global variables
   *
   * @param ctx                context of class
   * @param title              title of dialog
   * @param datePickerCallback callback of datePickerDialog which is called once date is selected
   */
  public DatePicker(Context ctx, String title, DatePickerCallback datePickerCallback) {
    // Only this constructor fills these fields. With the no-argument constructor, ctx, title and
    // the callback stay null.
    this.ctx = ctx;
    this.datePickerCallback = datePickerCallback;
    this.title = title;
  }

  /**
   * <b>Description:</b> Called when the fragment is created.
   *
   * @param savedInstanceState Bundle saved state of application.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * <b>Description:</b> Called to have the fragment instantiate its user interface view.
   *
   * @param inflater           The LayoutInflater object that can be used to inflate any views in
   *                           the fragment
   * @param container          If non-null, this is the parent view that the fragment's UI should be
   *                           attached to.  The fragment should not add the view itself, but this
   *                           can be used to generate the LayoutParams of the view.
   * @param savedInstanceState    Bundle, Previous state of UI , If non-null, this fragment is being
   *                              re-constructed from a previous saved state as given here.
   * @return                      Return the View for the fragment's UI, or null.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.date_picker, container, false);
    closeBtn = rootView.findViewById(R.id.cancel_btn);
    calendarView = rootView.findViewById(R.id.calendar_view);
    titleTxt = rootView.findViewById(R.id.title_txt);
    // The title is applied only on a fresh creation, not when there is saved state.
    if (savedInstanceState == null) {
      titleTxt.setText(title);
    }

    initializeListener();

    return rootView;
  }

  /**
   * <b>Description:</b> Initialize listeners for the close button and for the date being set in
   * the calendar view
   */
  private void initializeListener() {
    closeBtn.setOnClickListener(new View.OnClickListener() {
      @Override

      /**
       * <b>Description:</b> Called when close button is clicked
       *
       * @param view The view that was clicked.
       */
      public void onClick(View view) {
        // Closing only dismisses the dialog. This handler does not call onClosePressed.
        dismiss();
      }
    });

    calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
      @Override

      /**
       * <b>Description:</b> Called when date is set by user
       *
       * @param calendarView the view associated with this listener
       * @param year         the year that was set
       * @param month        the month that was set [0-11]
       * @param day          the day of the month that was set
       */
      public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day) {
        Log.e("onSelectedDayChange");
        // Without a callback the tap is ignored and the dialog stays open.
        if (datePickerCallback != null) {
          //Format the date to current appropriate format and pass to callback of date picker
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
          // The Calendar starts at the current instant and only year, month and day are replaced,
          // so the time of day never shows in the output. CalendarView's month is 0-based like
          // Calendar.MONTH, so month 0 prints as 01.
          Calendar calendar = Calendar.getInstance();
          calendar.set(Calendar.YEAR, year);
          calendar.set(Calendar.MONTH, month);
          calendar.set(Calendar.DAY_OF_MONTH, day);
          String selectedDate = simpleDateFormat.format(calendar.getTime());
          datePickerCallback.onDateSelected(selectedDate);
          // Dismissal comes after the callback, so the callback runs while the fragment is still
          // shown.
          dismiss();
        }
      }
    });
  }
}
