/*
 * Lets the user pick a day on a CalendarView, limited to tomorrow through seven days ahead, and a
 * time slot from a four-column grid. Confirming then moves on to the pickup step carrying the
 * package, date and time. onCreateView binds views and wires the listeners and the time-slot
 * adapter. onViewCreated then fetches the NavController, reads the package from the arguments and
 * calls setView to set date bounds and defaults. The fields selectedDate and selectedTime are
 * shared state written by setView, the calendar listener and the adapter callback, and read only
 * when confirm is clicked.
 */
package com.seldatix.customer.fragments.tourntravel.dateselection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.R;
import com.seldatix.customer.adapter.packages.TimeSlotAdapter;
import com.seldatix.customer.fragments.tourntravel.placelist.PlaceListFragmentArgs;
import com.seldatix.sdk.common.model.packages.APackage;

import java.util.Calendar;

public class DateSelectionFragment extends Fragment {

    private DateSelectionViewModel mViewModel;

    private Button confirmBtn;
    private ImageView leftIcon;
    private TextView titleTxt;
    private CalendarView calendarView;
    private TextView pickupTimeTxt;
    private CardView selectTime;
    NavController navController;
    /**
     * Both stay null until setView runs; confirm sends whatever they hold at click time.
     */
    private String selectedDate,selectedTime;
    TimeSlotAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Null when the fragment has no arguments; passed on unchanged.
     */
    APackage aPackage;

    public static DateSelectionFragment newInstance() {
        return new DateSelectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.date_selection_fragment, container, false);
        titleTxt = v.findViewById(R.id.title_txt);
        leftIcon = v.findViewById(R.id.left_icon);
        confirmBtn = v.findViewById(R.id.confirm_btn);
        selectTime = v.findViewById(R.id.selectTime);
        calendarView = v.findViewById(R.id.calendarView);
        pickupTimeTxt = v.findViewById(R.id.pickupTimeTxt);
        recyclerView = v.findViewById(R.id.recyclerView);

        GridLayoutManager recyclerViewLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The listeners use navController, which is only set in onViewCreated after this method
        // returns.
        initializeListener();
        initializeAdapter();

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(DateSelectionViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);

        // Any failure, including while reading arguments, is printed and also skips setView,
        // leaving the calendar bounds and default selections unset.
        try{
            if (getArguments() != null) {
                PlaceListFragmentArgs args = PlaceListFragmentArgs.fromBundle(getArguments());
                aPackage = args.getAPackage();
            }

            setView();
        }
        catch (Exception e) {e.printStackTrace();}
    }

    private void initializeListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navController.popBackStack();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any of the three values may be null, for example the package when no arguments
                // arrived.
                DateSelectionFragmentDirections.ActionDateSelectionFragmentToSelectFDSPickupFragment action
                        = DateSelectionFragmentDirections.actionDateSelectionFragmentToSelectFDSPickupFragment(
                        aPackage,selectedDate,selectedTime);
                navController.navigate(action);
            }
        });

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year,
                                             int month, int dayOfMonth) {
                // CalendarView months are zero-based, hence the +1; parts are not zero-padded, so
                // the ninth day of the third month ends in "-3-9".
                selectedDate = year + "-" + (month+1) + "-" + dayOfMonth;
            }
        });
    }

    private void setView(){
        try{
            leftIcon.setImageResource(R.drawable.icn_back_a);
            titleTxt.setText(R.string.select_date_time_msg);

            // Upper bound: seven days from now, at the current time of day.
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.add(Calendar.DAY_OF_MONTH, 7);

            // Lower bound: tomorrow, so today cannot be picked and seven days are selectable.
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.add(Calendar.DAY_OF_MONTH, 1);

            calendarView.setMinDate(todayCalendar.getTimeInMillis());
            calendarView.setMaxDate(startCalendar.getTimeInMillis());

            // Seeds the date with the lower bound because the change listener only fires when the
            // user picks a day, so confirming without touching the calendar sends tomorrow in the
            // same year-month-day form.
            selectedDate = todayCalendar.get(Calendar.YEAR)+"-"+
                    (todayCalendar.get(Calendar.MONTH)+1)+"-"+
                    todayCalendar.get(Calendar.DAY_OF_MONTH);
            // Until a slot is tapped, the time is whatever text the label shows from the layout.
            selectedTime = pickupTimeTxt.getText().toString();
        }
        catch (Exception e) {e.printStackTrace();}
    }

    private void initializeAdapter() {
        // The callback lives in an anonymous subclass and refers to the adapter field, which is
        // assigned before any slot can be tapped.
        adapter = new TimeSlotAdapter(getContext()) {
            @Override
            public void onTimeSelected(int position, String time) {
                selectedTime = time;
                pickupTimeTxt.setText(time);
                adapter.updateDataList(position);
            }
        };
        recyclerView.setAdapter(adapter);
    }

}
