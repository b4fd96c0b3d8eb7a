/*
 * Chooses a pickup point by moving the map under a fixed pin. onCreateView adds the map as a child
 * fragment and sets up confirm, and onViewCreated reads the package, date and time. Once the map
 * is ready, onMapReady sets its camera listeners. Starting a move clears the chosen place and
 * disables confirm, and a stopped camera calls resolvePin on its center. resolvePin checks the
 * region and asks the geocoder for that point. On success it stores the place and enables confirm,
 * which navigates with the place and the three received values.
 */
package com.seldatix.customer.fragments.tourntravel.selectfdspickup;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.fragments.tourntravel.fdsconfirmation.FdsConfirmationFragmentArgs;
import com.seldatix.sdk.common.model.kuwaitfinder.APlaceKF;
import com.seldatix.sdk.common.model.packages.APackage;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.KuwaitFinderService;

import org.json.JSONObject;

/**
 * Picks the pickup of a full-day service: the place under the fixed pin, resolved through the
 * geocoder once the camera stops. Confirm passes it on with the package, date and time received.
 */
public class SelectFDSPickupFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Assigned only in onMapReady; the camera listeners read it afterwards.
     */
    private GoogleMap mMap;
    private TextView addressTxt;
    private Button confirmBtn;
    private APackage aPackage;
    /**
     * Taken from the arguments as strings and passed on unchanged.
     */
    private String date, time;
    /**
     * Null before the first successful geocode and again whenever the camera starts to move.
     * Confirm is enabled only in the same step that assigns it.
     */
    private APlace selectedPlace;
    NavController navController;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_fds_pickup_fragment, container, false);
        // The map is requested before the fragment is attached; onMapReady runs once it is ready.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        mapFragment.getMapAsync(this);
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();

        addressTxt = view.findViewById(R.id.address_txt);
        confirmBtn = view.findViewById(R.id.confirm_btn);
        ImageView leftIcon = view.findViewById(R.id.left_icon);
        leftIcon.setOnClickListener(v -> navController.popBackStack());
        // Confirm starts disabled, so nothing can be confirmed until a place has been resolved.
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(v -> navController.navigate(R.id.action_selectFDSPickupFragment_to_fdsConfirmationFragment,
                new FdsConfirmationFragmentArgs.Builder(selectedPlace, aPackage, date, time).build().toBundle()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
        Bundle args = getArguments();
        // The class loader lets the Bundle rebuild the parcelled package with APackage's class.
        args.setClassLoader(APackage.class.getClassLoader());
        aPackage = args.getParcelable("aPackage");
        date = args.getString("date");
        time = args.getString("time");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // Any move, from a gesture or from moveCamera in code, drops the earlier place so confirm
        // stays off until the new spot is resolved.
        mMap.setOnCameraMoveStartedListener(reason -> {
            selectedPlace = null;
            confirmBtn.setEnabled(false);
        });
        // The camera target is the map's center, which is the point resolved once the camera
        // stops.
        mMap.setOnCameraIdleListener(() -> resolvePin(mMap.getCameraPosition().target));

        // The map starts at the last known location, when it may be read.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The fused provider can give a null location, for example when there is no recent
            // fix. In that case the map stays where it opened.
            LocationServices.getFusedLocationProviderClient(getContext()).getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    // Moving the camera here fires the move and idle listeners, so the starting
                    // point is resolved the same way as a user move.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
                }
            });
        }
    }

    /**
     * Outside the service region the address line says so and confirm stays off.
     */
    private void resolvePin(LatLng latLng) {
        // The region check is made before any request, so points outside it never reach the
        // geocoder. The place is already null and confirm already off, because the move cleared
        // them or they were never set.
        if (!Utils.checkIsInsideTheRegion(getContext(), latLng)) {
            addressTxt.setText(R.string.no_service_at_pickup_msg);
            return;
        }
        // One progress dialog covers each geocode request, and every callback below closes it.
        final ProgressDialog pd = Utils.getProgress(getContext(), getString(R.string.loading), getString(R.string.wait));
        // JSONObject.put throws only for non-finite numbers; the error is printed and the request
        // is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", latLng.latitude);
            jsonObject.put("longitude", latLng.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean sent = new KuwaitFinderService(getContext()).geoCoderAPI(jsonObject, new KuwaitFinderService.GeoCoderListeners() {
            @Override
            public void onSuccess(APlaceKF aPlace) {
                pd.dismiss();
                if (getActivity() != null) {
                    // The APlace is built from the geocoder's map data before the switch to the UI
                    // thread, where the field, the address and confirm are updated together.
                    APlace place = new APlace(aPlace.getMapData().getLatitude(), aPlace.getMapData().getLongitude(), aPlace.getMapData().getAddress());
                    getActivity().runOnUiThread(() -> {
                        selectedPlace = place;
                        addressTxt.setText(place.getAddress());
                        confirmBtn.setEnabled(true);
                    });
                }
            }

            @Override
            public void onFailure(Exception exception) {
                pd.dismiss();
                // On failure the message is logged and shown; the address text keeps its earlier
                // content and confirm stays disabled.
                Log.e(exception.getMessage());
                Utils.showAlertOnMainThread(getContext(), exception.getMessage());
            }

            @Override
            public void onForceLogout(Exception exception) {
                pd.dismiss();
                // Pressing OK calls HomeN's logout, so this path expects HomeN as the host
                // activity.
                Utils.showCustomAlertOnMainThread(getContext(), false, exception.getMessage(), new CustomDialogInterface() {
                    @Override
                    public void onOkPressed() {
                        if (getActivity() != null) {
                            ((HomeN) getActivity()).performLogoutOperation();
                        }
                    }
                });
            }
        });
        // When sent is false the dialog is closed here, since no request is in progress to close
        // it.
        if (!sent) {
            pd.dismiss();
        }
    }
}
