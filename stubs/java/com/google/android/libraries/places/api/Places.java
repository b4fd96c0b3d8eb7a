/*
 * Stand-in for com.google.android.libraries.places.api.Places (Places SDK 6.x, unusable here).
 * Its PlacesClient answers from the same place data as the app's stand-in API server: it posts
 * JSON over HTTPS, on a background thread, to
 *   <places service>/api/v1/admin/autosearch  {"keyword": query}
 *       -> {"data": {"map_type": ..., "map_data": [{"id", "address", "latitude", "longitude"}, ...]}}
 *   <places service>/api/v1/admin/place       {"id": placeId}
 *       -> {"data": {"map_type": ..., "map_data": {"id", "address", "latitude", "longitude"}}}
 * (a non-null "error" is a failure). The places service is the app's string resource
 * "api_server_places" (as KuwaitFinderService uses), looked up by name in the application context.
 * The API key is neither checked nor sent. The Tasks are real (play-services-tasks); a failure (no answer,
 * HTTP error, error reply, unreadable reply) ends them with an ApiException, as the real client.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Places {
    private static boolean initialized;
    private static final ExecutorService worker = Executors.newCachedThreadPool();

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        if (key == null || key.isEmpty()) throw new IllegalArgumentException("API Key must not be null or empty.");
        initialized = true;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first.");
        return new Client(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static final class Client implements PlacesClient {
        private final Context context;

        Client(Context context) {
            this.context = context;
        }

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(final FindAutocompletePredictionsRequest request) {
            final TaskCompletionSource<FindAutocompletePredictionsResponse> result = new TaskCompletionSource<>();
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the query goes to the service. Unlike with the real client, the
                        // request's other options, such as location bias, countries or type
                        // filters, have no effect on the predictions.
                        JSONObject body = new JSONObject().put("keyword", request.getQuery() == null ? "" : request.getQuery());
                        JSONArray places = post("autosearch", body).optJSONArray("map_data");
                        List<AutocompletePrediction> predictions = new ArrayList<>();
                        for (int i = 0; places != null && i < places.length(); i++) {
                            JSONObject p = places.getJSONObject(i);
                            predictions.add(new AutocompletePrediction(p.getString("id"), p.optString("address")));
                        }
                        result.setResult(FindAutocompletePredictionsResponse.newInstance(predictions));
                    } catch (ApiException e) {
                        result.setException(e);
                    } catch (JSONException e) {
                        result.setException(new ApiException(new Status(CommonStatusCodes.ERROR, e.toString())));
                    }
                }
            });
            return result.getTask();
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
            final TaskCompletionSource<FetchPlaceResponse> result = new TaskCompletionSource<>();
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject p = post("place", new JSONObject().put("id", request.getPlaceId())).optJSONObject("map_data");
                        if (p == null) {
                            throw new ApiException(new Status(CommonStatusCodes.ERROR, "Place not found: " + request.getPlaceId()));
                        }
                        // Each fetched place gets its id, address and coordinates whatever fields
                        // the request names, whereas the real client fills only the requested
                        // fields and leaves the rest null.
                        Place place = new Place(p.optString("id", request.getPlaceId()), p.optString("address"),
                                new LatLng(p.getDouble("latitude"), p.getDouble("longitude")));
                        result.setResult(FetchPlaceResponse.newInstance(place));
                    } catch (ApiException e) {
                        result.setException(e);
                    } catch (JSONException e) {
                        result.setException(new ApiException(new Status(CommonStatusCodes.ERROR, e.toString())));
                    }
                }
            });
            return result.getTask();
        }

        private String serviceUrl() {
            return context.getString(context.getResources().getIdentifier("api_server_places", "string", context.getPackageName()));
        }

        /** POSTs the JSON body to the stand-in place service and returns its JSON reply. */
        private JSONObject post(String endpoint, JSONObject body) throws ApiException {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(serviceUrl() + "/api/v1/admin/" + endpoint);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("Accept", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = read(in);
                if (code >= 400) {
                    throw new ApiException(new Status(CommonStatusCodes.ERROR, "HTTP " + code + " from " + url + ": " + text));
                }
                JSONObject reply = new JSONObject(text);
                JSONObject error = reply.optJSONObject("error");
                if (error != null) {
                    throw new ApiException(new Status(CommonStatusCodes.ERROR, error.optString("message", error.toString())));
                }
                return reply.getJSONObject("data");
            } catch (IOException e) {
                throw new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR, e.toString()));
            } catch (JSONException e) {
                throw new ApiException(new Status(CommonStatusCodes.ERROR, e.toString()));
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
