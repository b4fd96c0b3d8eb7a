/*
 * Loads the road-service catalogue from the web service once the view exists and shows it as a
 * list. onViewCreated first reads the NavController and the "source" place, then starts
 * hitGetServicesAPI. That method keeps a progress dialog up during the request. On success,
 * showServices turns each service into a one-entry section for GenericModelAdapter. A tapped card
 * calls onItemPicked, which finds the item from the card's row and column tags and navigates with
 * the item and the source.
 */
package com.seldatix.customer.fragments.roadservice;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.adapter.roadservice.GenericModelAdapter;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.roadservice.ARoadService;
import com.seldatix.sdk.common.model.roadservice.ARoadServiceItem;
import com.seldatix.sdk.common.model.roadservice.ARoadServiceTemplate;
import com.seldatix.sdk.interfaces.CustomDialogInterface;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.roadservice.RoadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The road-service catalogue: one section per service, its items in a grid. Picking an item goes
 * on to choosing the place, starting from the source that home passed in.
 */
public class RoadServicesFragment extends Fragment {

    private ListView servicesList;
    private GenericModelAdapter adapter;
    /**
     * Read from the "source" argument and only passed on with the picked item.
     */
    private APlace source;
    /**
     * The back icon set up in onCreateView reads this only when clicked, after onViewCreated has
     * assigned it.
     */
    NavController navController;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.road_services_fragment, container, false);
        servicesList = view.findViewById(R.id.road_services_list);
        ImageView leftIcon = view.findViewById(R.id.left_icon);
        leftIcon.setOnClickListener(v -> navController.popBackStack());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = Navigation.findNavController(view);
        // The class loader lets the Bundle rebuild the parcelled APlace with the SDK's class.
        getArguments().setClassLoader(APlace.class.getClassLoader());
        source = getArguments().getParcelable("source");
        // Loading starts only after navController and source are set, since picking a loaded item
        // uses both.
        hitGetServicesAPI();
    }

    private void hitGetServicesAPI() {
        final ProgressDialog progress = Utils.getProgress(getContext(), getString(R.string.loading), getString(R.string.wait));
        // The success path switches to the UI thread before touching the list, so the list view is
        // only changed there.
        boolean sent = new RoadService(getContext()).getServicesAPI(new RoadService.RoadServiceListeners() {
            @Override
            public void onSuccess(ARoadServiceTemplate roadServiceTemplate) {
                progress.dismiss();
                // If the fragment no longer has an activity, the result is not shown.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showServices(roadServiceTemplate.dataList));
                }
            }

            @Override
            public void onFailure(Exception e) {
                progress.dismiss();
                Utils.showAlertOnMainThread(getContext(), e.getMessage());
            }

            @Override
            public void onForceLogout(Exception e) {
                progress.dismiss();
                // Pressing OK on the force-logout alert calls HomeN's logout, so this path expects
                // HomeN as the host activity.
                Utils.showCustomAlertOnMainThread(getContext(), false, e.getMessage(), new CustomDialogInterface() {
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
            progress.dismiss();
        }
    }

    /**
     * Each service is a section keyed by its id and titled with its name.
     */
    private void showServices(ArrayList<ARoadService> services) {
        // Each section is a map with exactly one entry, service id to items. For services with ids
        // "1" and "2", sections is [{1: items1}, {2: items2}] and titles is {1: name1, 2: name2}.
        // A repeated id keeps both sections, but the later name replaces the earlier title.
        List<Map<String, ArrayList<ARoadServiceItem>>> sections = new ArrayList<>();
        Map<String, String> titles = new HashMap<>();
        for (ARoadService service : services) {
            Map<String, ArrayList<ARoadServiceItem>> section = new HashMap<>();
            section.put(service.getId(), service.getItems());
            sections.add(section);
            titles.put(service.getId(), service.getName());
        }
        // The adapter is kept in the field because onItemPicked looks items up through it.
        adapter = new GenericModelAdapter(getContext(), R.layout.row_item, sections, titles, 3, this::onItemPicked);
        servicesList.setAdapter(adapter);
    }

    /**
     * The card carries its row and column; the row's page holds the items of one section.
     */
    private void onItemPicked(View card) {
        // Example: a card tagged row 1 and col 2 takes row 1's one-entry map, uses the key from
        // getItemTypeAtPosition(1) to get its item list, and picks index 2 from that list.
        int row = (int) card.getTag(R.id.row);
        int col = (int) card.getTag(R.id.col);
        ARoadServiceItem item = adapter.getItem(row).get(adapter.getItemTypeAtPosition(row)).get(col);
        navController.navigate(R.id.action_roadServicesFragment_to_placeFinderForRoadServiceFragment,
                new PlaceFinderForRoadServiceFragmentArgs.Builder(item, source).build().toBundle());
    }
}
