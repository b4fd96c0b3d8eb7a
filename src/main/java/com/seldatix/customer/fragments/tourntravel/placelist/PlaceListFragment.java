/*
 * Shows one package received as a navigation argument. onCreateView finds the views, attaches a
 * display-only places adapter and sets the back and book listeners. onViewCreated then reads the
 * package into a field and fills the title, description, price label and places list. The book
 * listener reads that field only at click time.
 */
package com.seldatix.customer.fragments.tourntravel.placelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.R;
import com.seldatix.customer.adapter.packages.PlacesAdapter;
import com.seldatix.customer.fragments.tourntravel.dateselection.DateSelectionFragmentArgs;
import com.seldatix.sdk.common.model.packages.APackage;
import com.seldatix.sdk.common.model.packages.ATPlace;

/**
 * The places of one package, its description and price. The book button goes on to date selection
 * with the same package.
 */
public class PlaceListFragment extends Fragment {

    private ImageView leftIcon;
    private TextView titleTxt;
    private TextView packageDescTxt;
    private Button bookBtn;
    private RecyclerView recyclerView;
    private PlacesAdapter adapter;
    /**
     * Assigned in onViewCreated; the book listener reads it when tapped, not when the listener is
     * set up.
     */
    private APackage aPackage;
    /**
     * The back and book listeners use this on click; it is assigned in onViewCreated.
     */
    NavController navController;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.places_list_layout, container, false);
        titleTxt = view.findViewById(R.id.title_txt);
        leftIcon = view.findViewById(R.id.left_icon);
        bookBtn = view.findViewById(R.id.book_btn);
        packageDescTxt = view.findViewById(R.id.package_desc_txt);
        recyclerView = view.findViewById(R.id.recyclerView);
        // A vertical, non-reversed layout lists the places top to bottom in the order addAll gives
        // them.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Places are display-only here, as in the places dialog.
        adapter = new PlacesAdapter(getContext()) {
            @Override
            public void onPlaceSelected(ATPlace place) {
            }
        };
        recyclerView.setAdapter(adapter);

        leftIcon.setOnClickListener(v -> navController.popBackStack());
        // The package goes on as the date screen's argument, built through that screen's own Args
        // builder.
        bookBtn.setOnClickListener(v -> navController.navigate(R.id.action_placeListFragment_to_dateSelectionFragment,
                new DateSelectionFragmentArgs.Builder(aPackage).build().toBundle()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
        // All the views filled below were found in onCreateView, which runs before this method.
        aPackage = PlaceListFragmentArgs.fromBundle(getArguments()).getAPackage();
        titleTxt.setText(aPackage.getName());
        packageDescTxt.setText(aPackage.getDescription());
        // The book_now_in format string takes one argument, the package price with its currency.
        bookBtn.setText(String.format(getString(R.string.book_now_in), aPackage.getPriceWithCurrency()));
        // Places are added only now, to the adapter attached in onCreateView.
        adapter.addAll(aPackage.getPlaces());
    }
}
