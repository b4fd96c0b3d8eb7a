/*
 * Shows one package's description, price and places, and drives the booking flow for it. The book
 * button opens DateSelectionDialog, and a confirmed date and time opens a non-cancelable
 * PackageConfirmationDialog with the package and pickup location. A completed booking goes up
 * through PlaceListInterface and this dialog then dismisses itself. A forced logout goes up after
 * the user acknowledges the alert. The package and pickup location survive re-creation through the
 * saved state, but the listener does not.
 */
package com.seldatix.customer.dialog.packages;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatix.customer.R;
import com.seldatix.customer.adapter.packages.PlacesAdapter;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.packages.APackage;
import com.seldatix.sdk.common.model.packages.ATPlace;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.utils.Utils;

public class PlacesListDialog extends DialogFragment {

    private ImageView leftIcon;
    private TextView titleTxt;
    private ImageView rightIcon;
    private Button bookBtn;
    private boolean calledOnlyOnceFromHere = true;
    RecyclerView recyclerView;
    PlacesAdapter adapter;
    /**
     * Read by initializeAdapter and setView, so it must be set from the constructor or the saved
     * state before onCreateView.
     */
    APackage aPackage;
    APlace pickupLocation;
    private TextView package_desc_txt;

    PlaceListInterface listener;

    Context context;

    /**
     * Used on re-creation. State comes back through onCreate's bundle, and the listener stays
     * null.
     */
    public PlacesListDialog() {
    }

    public PlacesListDialog(Context context, APlace pickupLocation, APackage aPackage, PlaceListInterface listener) {
        this.context = context;
        this.listener = listener;
        this.pickupLocation=pickupLocation;
        this.aPackage = aPackage;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pickupLocation = savedInstanceState.getParcelable("pickupLocation");
            // Both values are restored here, before onCreateView reads aPackage.
            aPackage = savedInstanceState.getParcelable("aPackage");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the constructor's context when one was given.
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("pickupLocation", pickupLocation);
        outState.putParcelable("aPackage", aPackage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.places_list_layout, container, false);


        // INFLATE THE VIEW ELEMENTS
        titleTxt = view.findViewById(R.id.title_txt);
        leftIcon = view.findViewById(R.id.left_icon);
        rightIcon = view.findViewById(R.id.right_icon);
        bookBtn = view.findViewById(R.id.book_btn);

        recyclerView = view.findViewById(R.id.recyclerView);
        package_desc_txt = view.findViewById(R.id.package_desc_txt);
        // A single vertical list with no pagination, because all places come with the package.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        initializeListener();
        initializeAdapter();
        setView();
        return view;
    }

    private void initializeAdapter() {
        // onPlaceSelected is empty, so tapping a place does nothing.
        adapter = new PlacesAdapter(context) {
            @Override
            public void onPlaceSelected(ATPlace place) {
            }
        };
        recyclerView.setAdapter(adapter);

        // Places are taken straight from the package, so aPackage must be non-null here.
        adapter.addAll(aPackage.getPlaces());

    }

    private void initializeListener() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        bookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The activity's fragment manager is needed to show the date picker. If the
                // fragment is detached, the tap does nothing.
                if (getActivity() != null) {
                    FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();


                    // onCancelPressed is empty, so cancelling the date leaves this dialog open on
                    // the same package.
                    DateSelectionDialog dateSelectionDialog=new DateSelectionDialog(getActivity(), aPackage, new DateSelectionDialog.DateSelectionCallback() {
                        @Override
                        public void onCancelPressed() {

                        }

                        @Override
                        public void onDateTimeConfirmed(String deliveryDate, String deliveryTime) {
                        showPackageConfirmationDialog(deliveryDate,deliveryTime);
                        }
                    });

                    dateSelectionDialog.show(mFragmentTransaction, "");
                }
            }
        });
    }

    private void setView() {
        try {

            leftIcon.setImageResource(R.drawable.icn_back_a);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(R.drawable.icn_info_icon);
            package_desc_txt.setText(aPackage.getDescription());
            // book_now_in is used as a format string with the package's price text as its
            // argument. An exception here is only printed and leaves the remaining header views
            // unset.
            bookBtn.setText(String.format(getString(R.string.book_now_in), aPackage.getPriceWithCurrency()));
            titleTxt.setText(aPackage.getName());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPackageConfirmationDialog(String deliveryDate, String deliveryTime) {
        // Casts context to FragmentActivity, so this dialog must have been given one.
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager()
                .beginTransaction();
        PackageConfirmationDialog packageConfirmationDialog = new PackageConfirmationDialog(context, aPackage, deliveryDate, deliveryTime, pickupLocation, null, new PackageConfirmationDialog.ConfirmationCallback() {
            @Override
            public void onFDSBooked(ABooking booking) {
                // Forwards the booking to PackagesListDialog, which then dismisses itself too,
                // closing the whole chain. A dialog re-created without a listener still dismisses.
                if (listener != null) {
                    listener.onPackageBoocked(booking);
                }
                dismiss();
            }

            @Override
            public void onForceLogout(Exception aException) {
                // The logout is passed on only after the user taps OK, and this dialog stays open
                // meanwhile.
                Utils.showCustomAlertOnMainThread(context, false, aException.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        if (listener!=null){
                            listener.performLogoutOperation(aException);
                        }
                    }
                });
            }

            @Override
            public void onCancelPressed() {

            }
        });
        // Back presses and outside taps do not close the confirmation. It closes only through its
        // own callbacks.
        packageConfirmationDialog.setCancelable(false);

        packageConfirmationDialog.show(fragmentTransaction, "");
    }

     /**
      * Package-private. PackagesListDialog implements it and forwards both calls to its own
      * listener.
      */
     interface PlaceListInterface {
        void performLogoutOperation(Exception error);

        void onPackageBoocked(ABooking aBooking);

    }

}
