/*
 * Parses a directions response into the first route's overview polyline and its first leg's
 * distance, duration, addresses, locations and steps. Every step reads from routes[0] and legs[0],
 * so other routes and legs are ignored. A running total of travelled distance is kept apart from
 * the JSON and changed only by the setters, and getETA adds up the step durations.
 */
package com.seldatix.sdk.common.model.googlelocation;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.common.model.place.APlaceLatLong;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleLocationETA extends JsonObj {

    // *** ATTRIBUTES
    private ArrayList<AStep> stepsList;

    private GoogleElement aDistance;
    private GoogleElement aDuration;

    private String startAddressStr;
    private String endAddressStr;

    private APlaceLatLong aStartLocation;
    private APlaceLatLong aEndLocation;

    private List<LatLng> decoded;
    private String encodedData;

    /**
     * Not read from JSON; it starts at 0 and changes only through setTotalDistanceTravelled and
     * addTotalDistanceTravelled.
     */
    private int totalDistanceTravelled;

    public GoogleLocationETA(JSONObject json) {
        super(json);
        if (isEmpty)
            return;

        // Any missing level throws inside this block and is caught, leaving every field from that
        // read onward null.
        try {
            JSONArray routesArray = AJSONObject.optJSONArray(json, "routes");
            // The overview polyline is read before the leg, so a missing routes array or polyline
            // leaves distance, duration and steps null as well.
            JSONObject aPOIDetails = routesArray.optJSONObject(0).optJSONObject("overview_polyline");


            JSONObject aRoots = routesArray.optJSONObject(0);
            JSONArray aAllLeg = aRoots.optJSONArray("legs");

            JSONObject aRootLeg = aAllLeg.optJSONObject(0);

            encodedData = aPOIDetails.optString("points");
            aDistance = new GoogleElement(aRootLeg.optJSONObject("distance"));
            aDuration = new GoogleElement(aRootLeg.optJSONObject("duration"));

            startAddressStr = aRootLeg.optString("start_address");
            endAddressStr = aRootLeg.optString("end_address");

            aStartLocation = new APlaceLatLong(aRootLeg.optJSONObject("start_location"));
            aEndLocation = new APlaceLatLong(aRootLeg.optJSONObject("end_location"));

            //Steps Data
            JSONArray stepsArry = aRootLeg.optJSONArray("steps");
            // With no steps array, stepsList stays null, which makes getETA return 0.
            if (stepsArry != null) {
                stepsList = new ArrayList<>();
                for (int j = 0; j < stepsArry.length(); j++) {
                    stepsList.add(new AStep(stepsArry.optJSONObject(j)));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getEncodedData() {
        return encodedData;
    }


    public List<LatLng> getPolylineDecades() {
        // Each call decodes again and replaces the cached list that getDecoded returns.
        decoded = PolyUtil.decode(encodedData);
        return decoded;
    }


    /**
     * Replaces the cached list directly; a later getPolylineDecades call overwrites it.
     */
    public void setPolylineDecodes(List<LatLng> decoded) {
        this.decoded = decoded;
    }

    public GoogleElement getDistance() {
        return aDistance;
    }

    public GoogleElement getDuration() {
        return aDuration;
    }

    public List<LatLng> getDecoded() {
        return decoded;
    }

    public String getStartAddressStr() {
        return startAddressStr;
    }

    public String getEndAddressStr() {
        return endAddressStr;
    }

    public APlaceLatLong getaStartLocation() {
        return aStartLocation;
    }

    public APlaceLatLong getaEndLocation() {
        return aEndLocation;
    }

    public ArrayList<AStep> getStepsList() {
        return stepsList;
    }

    public int getTotalDistanceTravelled() {
        return totalDistanceTravelled;
    }

    public void setTotalDistanceTravelled(int totalDistanceTravelled) {
        this.totalDistanceTravelled = totalDistanceTravelled;
    }

    public void addTotalDistanceTravelled(int lastDistance) {
        // Adds to the running total, so calls accumulate: 0, then adding 500 and 300 gives 800.
        this.totalDistanceTravelled = totalDistanceTravelled+lastDistance;
    }

    public void setStepsList(ArrayList<AStep> stepsList) {
        this.stepsList = stepsList;
    }

    /**
     * Sums each step's duration value; in Directions API responses these are seconds, so steps of
     * 60 and 90 give 150.
     */
    public int getETA(){
        int eta = 0;
        try
        {
            for(AStep step : this.stepsList){
                eta = eta + Integer.parseInt(step.getDuration().getValue());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return eta;
    }
}
