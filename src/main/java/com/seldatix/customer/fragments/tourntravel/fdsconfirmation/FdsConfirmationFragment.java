/*
 * Shows a confirmation screen for a package booking with one pickup point. It reads the pickup
 * place, package, date and time from navigation arguments, fills the summary texts and draws a
 * marker on an embedded map. The promo code dialog's callback stores the chosen code and replaces
 * the shown price. The confirm button disables itself and builds a JSON request from those stored
 * fields and the selected code, then sends it through FDSService. Success shows a dialog that
 * navigates home, while a failure callback, an empty booking id or a refused request re-enables
 * the button; a forced logout hands off to the host activity instead.
 */
package com.seldatix.customer.fragments.tourntravel.fdsconfirmation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.dialog.PromoCodeDialog;
import com.seldatix.sdk.common.customdialogs.SingleActionCustomDialog;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.packages.APackage;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.price.APrice;
import com.seldatix.sdk.common.model.price.APromoCode;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;
import com.seldatix.sdk.webservice.api.fds.FDSService;

import org.json.JSONObject;

public class FdsConfirmationFragment extends Fragment implements OnMapReadyCallback {
    private FdsConfirmationViewModel mViewModel;
    /**
     * Assigned in onViewCreated and used by the back button, the system back callback and the
     * success dialog to leave this screen.
     */
    NavController navController;
    private GoogleMap mMap;
    private MapView mapView;
    private ImageView backBtn;
    private ConstraintLayout bottomCard;

    /**
     * Comes from the navigation arguments; its coordinates and address feed the marker, the
     * summary text and the booking request.
     */
    private APlace pickupLocation;
    APackage aPackage;
    private Button confirmBtn;
    private TextView sourceTxt;
    private TextView promoLbl;
    private TextView promoTxt;
    private ImageView promoCodeIcon;

    private PromoCodeDialog promoCodeDialog;
    /**
     * Stays null until the promo dialog applies a code; createRequest sends it only when it is
     * non-null and not empty.
     */
    private APromoCode selectedPromoCode;
    /**
     * Built in setView from the package price and currency, then handed to the promo dialog as the
     * amount to discount.
     */
    private APrice expectedPrice;
    private TextView expectedPriceTxt;

    String date;
    String time;
    private TextView estimatedTimeTxt;
    private TextView estimatedDistanceTxt;
    /**
     * Extra pixels added under the card height when padding the map; with 0 the padding equals the
     * card height.
     */
    int GOOGLE_TEXT_BOTTOM_MARGIN=0;

    public static FdsConfirmationFragment newInstance() {
        return new FdsConfirmationFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fds_confirmation_fragment, container, false);
        backBtn = root.findViewById(R.id.backBtn);
        confirmBtn = root.findViewById(R.id.confirmBtn);
        mapView = root.findViewById(R.id.mapView);
        sourceTxt = root.findViewById(R.id.sourceTxt);
        expectedPriceTxt = root.findViewById(R.id.expectedPriceTxt);
        estimatedTimeTxt = root.findViewById(R.id.estimatedTimeTxt);
        estimatedDistanceTxt = root.findViewById(R.id.estimatedDistanceTxt);

        promoLbl = root.findViewById(R.id.promoLbl);
        promoCodeIcon = root.findViewById(R.id.promoCodeIcon);
        promoTxt = root.findViewById(R.id.promoTxt);
        bottomCard = root.findViewById(R.id.bottomCard);


        // Listeners are wired only after every view above is found, since the click handlers
        // reference them.
        initializeListener();
        return root;
    }
    private void initializeListener() {

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling before the request stops a second tap from sending another booking
                // while one is pending; enableConfirmBtn turns it back on after a failure.
                confirmBtn.setEnabled(false);
                createRequest();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navController.popBackStack();
            }
        });

        // The label, the code text and the icon all open the same promo dialog, so any of them is
        // a valid tap target.
        promoLbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromoCodeDialog();
            }
        });

        promoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromoCodeDialog();
            }
        });

        promoCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromoCodeDialog();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if(getActivity() != null){
                // The cast assumes an AppCompatActivity host; any exception is printed and the
                // action bar stays as it was.
                ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (mActionBar != null) {
                    mActionBar.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Enabled from the start; passing this fragment as owner ties the callback to its
        // lifecycle, so it stops handling back presses once the fragment is gone.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                navController.popBackStack();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so mapView is already found; MapView needs onCreate before
        // getMapAsync, and onMapReady arrives later through the callback.
        mViewModel = new ViewModelProvider(this).get(FdsConfirmationViewModel.class);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //******get arguments****
        navController = Navigation.findNavController(view);
        try{
            // With no arguments the fields stay null and setView is skipped, leaving the summary
            // empty.
            if(getArguments()!=null){
                // fromBundle throws if any of the four keys is absent; the catch prints it and the
                // screen stays unfilled.
                FdsConfirmationFragmentArgs fragmentArgs = FdsConfirmationFragmentArgs.fromBundle(getArguments());
                aPackage = fragmentArgs.getAPackage();
                pickupLocation = fragmentArgs.getPickupLocation();
                date = fragmentArgs.getDate();
                time = fragmentArgs.getTime();
                setView();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void setView(){
        try {
            // A null pickupLocation throws here, and the catch skips every text set after it.
            sourceTxt.setText(pickupLocation.getAddress());
            if(aPackage!=null) {
                expectedPriceTxt.setText(aPackage.getPriceWithCurrency());
                // The distance view shows the package name, not a distance.
                estimatedDistanceTxt.setText(aPackage.getName());
                // The keys estimated_total_amount and currency are what the promo dialog later
                // reads back through getEstimatedTotalAmount and getCurrency.
                expectedPrice = new APrice(new JSONObject().put("estimated_total_amount", aPackage.getPrice())
                        .put("currency", aPackage.getCurrency()));
            }
            // Only the date is reformatted through Utils; the time is appended after one space as
            // received.
            estimatedTimeTxt.setText(String.format("%s %s", Utils.getDateOnlySeldatixStandard2(date), time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView does not follow the fragment lifecycle by itself, so resume, pause and destroy
        // are forwarded here; the null check covers calls when no view was created.
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onMapReady(@NonNull final GoogleMap googleMap) {
        if (googleMap != null) {
            // Kept in a field so the delayed padding runnable can reach the map after this method
            // returns.
            mMap = googleMap;
            // Hide the compass
            googleMap.getUiSettings().setCompassEnabled(false);

            //disable map toolbar
            googleMap.getUiSettings().setMapToolbarEnabled(false);

            // Apply a custom map style
            if(getContext()!=null) {
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.customer_map_confogration));
            }

            //add marker of pickup location
            addMarkers(googleMap);

        }
        // Called even when googleMap is null; the runnable then finds mMap unset and does nothing.
        setGoogleTextVisibility();
    }
    private void setGoogleTextVisibility() {
        try {
            // The Handler binds to the calling thread's looper, the main thread here. The 10 ms
            // delay reads bottomCard's height after current main-thread work, when layout has
            // given it a size. Bottom padding lifts the map's Google logo above the card: a 300 px
            // card with margin 0 gives 300 px of padding.
            Handler someHandler = new Handler();
            someHandler.postDelayed(new Runnable() {
                @Override
                public void run () {
                    try{
                        if (mMap != null) {
                            mMap.setPadding(10,10,10, bottomCard.getHeight()+GOOGLE_TEXT_BOTTOM_MARGIN);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*----------Method to add marker of pickup location----------*/
    private void addMarkers(final GoogleMap googleMap) {
        // Without a place or its coordinates, no marker is added and the camera stays at the map's
        // default position.
        if(pickupLocation!=null && pickupLocation.getLatLong()!=null) {
            try {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.pickup_location_icnn);

                // Add a marker for this item and set the camera
                googleMap.addMarker(new MarkerOptions()
                        .position(pickupLocation.getLatLong())
                        .icon(icon));

                CameraPosition googlePlex = CameraPosition.builder()
                        .target(pickupLocation.getLatLong())
                        .zoom(13)
                        .build();
                // moveCamera jumps straight to zoom 13 on the pickup point without animating.
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(googlePlex));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //***** show promo code dialog****
    private void showPromoCodeDialog() {
        try {
            // The context is cast to FragmentActivity below to get its fragment manager; without a
            // context no dialog opens.
            if (getContext() == null) return;
            FragmentTransaction fragmentTransaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
            // Empty strings are passed when setView built no expectedPrice, for example when the
            // package was null.
            String estimatedTotalAamount ="";
            String currency="";

            if(expectedPrice != null) {
                estimatedTotalAamount = expectedPrice.getEstimatedTotalAmount();
                currency = expectedPrice.getCurrency();
            }
            promoCodeDialog = new PromoCodeDialog(getContext(), estimatedTotalAamount ,
                    currency, new PromoCodeDialog.PromoCodeCallback() {
                @Override
                public void onPromoApplied(APromoCode promoCode) {
                    if (getContext() != null) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null code leaves the earlier selection and the shown price
                                // unchanged.
                                if (promoCode != null) {
                                    selectedPromoCode = promoCode;
                                    promoTxt.setVisibility(View.VISIBLE);
                                    promoTxt.setText(promoCode.getPromoCode());
                                    promoLbl.setText(R.string.promo_code_);

                                    if(expectedPrice!=null) {
                                        // The shown price becomes the code's discounted estimate
                                        // followed by the original currency, for example 90 and
                                        // USD give "90 USD".
                                        String estimatePrice = promoCode.getEstimatePriceAfterPromoCode();
                                        String estPrice = String.format("%s %s", estimatePrice,
                                                expectedPrice.getCurrency());
                                        expectedPriceTxt.setText(estPrice);
                                    }
                                }
                            }
                        });
                    }
                    // Dismissed whether or not a code arrived, and before the posted UI update may
                    // have run.
                    promoCodeDialog.dismiss();
                }

                @Override
                public void onBackPressed() {
                    promoCodeDialog.dismiss();
                }

                @Override
                public void onForceLogout(Exception d) {
                    // The dialog closes first; the alert's OK then asks the host, cast to HomeN,
                    // to log out.
                    promoCodeDialog.dismiss();
                    if (getContext() != null) {
                        Utils.showCustomAlertOnMainThread(getContext(), false, d.getMessage(), new CustomDialogInterface() {
                            @Override
                            public void onOkPressed() {
                                if(getActivity()!=null) {
                                    ((HomeN) getActivity()).performLogoutOperation();
                                }
                            }
                        });
                    }
                }
            });
            promoCodeDialog.show(fragmentTransaction, "promoCodeDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // confirm booking
    void createRequest(){
        // Exceptions while filling the object are printed, and whatever was put before the failing
        // step is still sent.
        JSONObject bookingObject = new JSONObject();
        try{
            bookingObject.put("origin_latitude", pickupLocation.getLatLong().latitude);
            bookingObject.put("origin_longitude", pickupLocation.getLatLong().longitude);
            bookingObject.put("origin_address", pickupLocation.getAddress());

            // Both promo fields are added together, and only for a non-empty code; otherwise the
            // request carries neither.
            if(selectedPromoCode!=null && !selectedPromoCode.getPromoCode().equalsIgnoreCase("")) {
                bookingObject.put("is_promocode_available", true);
                bookingObject.put("promocode", selectedPromoCode.getPromoCode());
            }
            if (aPackage != null) {
                bookingObject.put("package_id", aPackage.getId());
            }
            // scheduled_at joins the raw date and time argument strings with one space, so date D
            // and time T become "D T", unlike the reformatted display text.
            String apiDateFormat = date + " " + time;
            bookingObject.put("scheduled_at", apiDateFormat);

        }catch(Exception e){
            e.printStackTrace();
        }
        hitBookFDSAPI(bookingObject);
    }

    private void hitBookFDSAPI(JSONObject bookFDSJSONObject){
        // Without an activity nothing is sent and the confirm button stays disabled.
        if(getActivity()==null) return;
        final ProgressDialog progress = Utils.getProgress(getActivity(), getString(R.string.preparing_req),
                getString(R.string.wait));
        FDSService fdsService=new FDSService(getActivity());
        // bookFDSAPI reports through its boolean whether the request was accepted; a false return
        // is handled at the bottom by dismissing progress and re-enabling confirm.
        if(!fdsService.bookFDSAPI(bookFDSJSONObject, new BookingService.BookingReqListeners() {
            @Override
            public void onSuccess(ABooking aBooking) {
                progress.dismiss();
                // A booking counts as made only with a non-null, non-empty id; anything else takes
                // the error branch with the default message.
                if(aBooking!=null && aBooking.get_id()!=null
                        && !aBooking.get_id().equalsIgnoreCase("")) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                 SingleActionCustomDialog customDialog = new SingleActionCustomDialog(getContext(), false,
                                        getString(R.string.booking_confirmed), getString(R.string.fds_success_msg), new CustomDialogInterface() {
                                    @Override
                                    public void onOkPressed() {
                                        // OK on the success dialog follows the action to the home
                                        // destination.
                                        navController.navigate(FdsConfirmationFragmentDirections.actionFdsConfirmationFragmentToNavHome());
                                    }
                                });
                                 customDialog.show();
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    Exception d=new Exception(getString(R.string.default_response_error_msg));
                    Utils.showAlertOnMainThread(getActivity(), d.getMessage());
                    enableConfirmBtn();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Utils.showAlertOnMainThread(getActivity(), e.getMessage());
                progress.dismiss();
                enableConfirmBtn();
            }

            @Override
            public void onForceLogout(Exception e) {
                // The confirm button is left disabled here, since OK logs the user out through the
                // HomeN host.
                Utils.showCustomAlertOnMainThread(getActivity(), false, e.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        try {
                            if(getActivity()!=null)
                                ((HomeN) getActivity()).performLogoutOperation();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                progress.dismiss();
            }
        })) {
            progress.dismiss();
            enableConfirmBtn();
        }
    }

    /**
     * Posting to the button's queue runs setEnabled on the main thread, so it can be called from
     * any callback thread.
     */
    private void enableConfirmBtn() {
        confirmBtn.post(new Runnable() {
            @Override
            public void run() {
                confirmBtn.setEnabled(true);
            }
        });
    }

}
