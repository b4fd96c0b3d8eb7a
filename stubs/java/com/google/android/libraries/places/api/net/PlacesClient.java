/*
 * Stand-in for com.google.android.libraries.places.api.net.PlacesClient (Places SDK, unusable
 * here). The two calls the app makes; Places.createClient gives the implementation, which asks
 * the stand-in place service (see Places).
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
