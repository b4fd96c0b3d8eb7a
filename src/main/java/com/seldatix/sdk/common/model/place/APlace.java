/*
 * Represents a map location, used both for recent places and for saved favourites. It can be built
 * from numeric coordinates, a Firebase snapshot, text coordinates, a JSON object or a Parcel. The
 * JSON constructor and toJson carry nine stored fields. The four favourite flags exist only in
 * memory and in the Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order. getLatLong turns the stored doubles into a map LatLng and treats zero or NaN coordinates
 * as having no location.
 */
package com.seldatix.sdk.common.model.place;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package : com.seldatix.sdk.common.model.place
 */
public class APlace extends JsonObj implements Parcelable {
    // recent
    private String _id;
    private String customer_id;
    /**
     * Both coordinates start at 0.0, and getLatLong reads 0.0 as unset.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String category;
    /**
     * Both timestamps are kept as the raw strings taken from JSON.
     */
    private String updated_at;
    private String created_at;
    private String title;

    // favorite places
    boolean isFavoritePlace = false;
    /**
     * These package-private flags are set only through setters or the Parcel, and they never
     * appear in JSON.
     */
    boolean isHomeAvailable = false;
    boolean isWorkAvailable = false;
    boolean isOtherPlacesAvailable = false;

    /**
     * Android's factory for rebuilding places; each call delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<APlace> CREATOR = new Creator<APlace>() {
        @Override
        public APlace createFromParcel(Parcel in) {
            return new APlace(in);
        }

        @Override
        public APlace[] newArray(int size) {
            return new APlace[size];
        }
    };

    /**
     * Leaves the id, title, category, customer and timestamps null.
     */
    public APlace(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public APlace(double latitude, double longitude, String address, String title, String _id, String category) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.title = title;
        this._id = _id;
        this.category = category;
    }

    /**
     * Reads in the same order writeToParcel writes: nine values, then four flag bytes, where any
     * non-zero byte means true.
     */
    protected APlace(Parcel in) {
        _id = in.readString();
        customer_id = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
        category = in.readString();
        updated_at = in.readString();
        created_at = in.readString();
        title = in.readString();
        isFavoritePlace = in.readByte() != 0;
        isHomeAvailable = in.readByte() != 0;
        isWorkAvailable = in.readByte() != 0;
        isOtherPlacesAvailable = in.readByte() != 0;
    }

    /**
     * Two failures are caught here: a missing child throws from toString() on a null value, and a
     * non-numeric value throws from parseDouble. The catch only prints, so fields after the
     * failure keep their defaults. For example, a missing longitude keeps the parsed latitude,
     * leaves longitude at 0.0 and address null, and getLatLong then returns null.
     */
    public APlace(DataSnapshot childSnapshot) {
        try {
            latitude = Double.parseDouble(childSnapshot.child("latitude").getValue().toString());
            longitude = Double.parseDouble(childSnapshot.child("longitude").getValue().toString());
            address = childSnapshot.child("address").getValue().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure resets both coordinates and the address, even if latitude had already parsed.
     * For example, ("29.3", "abc", "X") ends as 0, 0, "", and a null string fails the same way.
     */
    public APlace(String latitude, String longitude, String address) {
        try {
            this.latitude = Double.parseDouble(latitude);
            this.longitude = Double.parseDouble(longitude);
            this.address = address;
        } catch (Exception e) {
            e.printStackTrace();
            this.latitude = 0;
            this.longitude = 0;
            this.address = "";
        }
    }

    public APlace(JSONObject jobj) {
        super(jobj);
        if (!isEmpty) {
            _id = AJSONObject.optString(jobj, "_id");
            customer_id = AJSONObject.optString(jobj, "customer_id");
            // Whatever optDouble returns is stored as is. getLatLong rejects both 0.0 and NaN, so
            // either value here counts as no location.
            latitude = AJSONObject.optDouble(jobj, "latitude");
            longitude = AJSONObject.optDouble(jobj, "longitude");
            address = AJSONObject.optString(jobj, "address");
            category = AJSONObject.optString(jobj, "category");
            updated_at = AJSONObject.optString(jobj, "updated_at");
            created_at = AJSONObject.optString(jobj, "created_at");
            title = AJSONObject.optString(jobj, "title");
        }
    }

    @Override
    public JSONObject toJson() {
        // Starts from the base class JSON and adds this object's keys. putOpt skips null values,
        // so unset strings are left out, while the coordinates are always written. A NaN
        // coordinate makes putOpt throw; the catch logs it and the result keeps only the keys
        // added before that point.
        JSONObject obj = super.toJson();
        try {
            obj.putOpt("_id", _id);
            obj.putOpt("customer_id", customer_id);
            obj.putOpt("latitude", latitude);
            obj.putOpt("longitude", longitude);
            obj.putOpt("address", address);
            obj.putOpt("category", category);
            obj.putOpt("updated_at", updated_at);
            obj.putOpt("created_at", created_at);
            obj.putOpt("title", title);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at APlace toJson Module!!");
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFavoritePlace() {
        return isFavoritePlace;
    }

    public void setFavoritePlace(boolean favoritePlace) {
        isFavoritePlace = favoritePlace;
    }

    public boolean isHomeAvailable() {
        return isHomeAvailable;
    }

    public void setHomeAvailable(boolean homeAvailable) {
        isHomeAvailable = homeAvailable;
    }

    public boolean isWorkAvailable() {
        return isWorkAvailable;
    }

    public void setWorkAvailable(boolean workAvailable) {
        isWorkAvailable = workAvailable;
    }

    public boolean isOtherPlacesAvailable() {
        return isOtherPlacesAvailable;
    }

    public void setOtherPlacesAvailable(boolean otherPlacesAvailable) {
        isOtherPlacesAvailable = otherPlacesAvailable;
    }

    /**
     * Both coordinates must be non-zero and not NaN. A real point with one zero coordinate, such
     * as latitude 0.0 and longitude 47.9, is also returned as null, so callers must handle null.
     */
    public LatLng getLatLong() {
        if (latitude != 0.0 && longitude != 0.0 && !Double.isNaN(latitude) && !Double.isNaN(longitude))
            return new LatLng(latitude, longitude);
        return null;
    }

    @Override
    public String toString() {
        // Lists every stored field and all four flags, for logging.
        return "APlace{" +
                "_id='" + _id + '\'' +
                ", customer_id='" + customer_id + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                ", category='" + category + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", created_at='" + created_at + '\'' +
                ", title='" + title + '\'' +
                ", isFavoritePlace=" + isFavoritePlace +
                ", isHomeAvailable=" + isHomeAvailable +
                ", isWorkAvailable=" + isWorkAvailable +
                ", isOtherPlacesAvailable=" + isOtherPlacesAvailable +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; each flag is written as byte 1 or 0.
        dest.writeString(_id);
        dest.writeString(customer_id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeString(category);
        dest.writeString(updated_at);
        dest.writeString(created_at);
        dest.writeString(title);
        dest.writeByte((byte) (isFavoritePlace ? 1 : 0));
        dest.writeByte((byte) (isHomeAvailable ? 1 : 0));
        dest.writeByte((byte) (isWorkAvailable ? 1 : 0));
        dest.writeByte((byte) (isOtherPlacesAvailable ? 1 : 0));
    }

}
