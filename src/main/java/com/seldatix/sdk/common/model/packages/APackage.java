/*
 * Models a package and the areas it covers. It can be built from a JSON object, from a Firebase
 * DataSnapshot child or from a Parcel. The JSON path fills every field, with fallbacks for name,
 * price and currency, and turns each "areas" element into an ATPlace. The snapshot path reads a
 * subset of the fields and defaults the currency to KWD. Parcel support writes and reads the seven
 * strings in one fixed order, but the place list is not written, so a package restored from a
 * Parcel returns null from getPlaces.
 */
package com.seldatix.sdk.common.model.packages;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.DataSnapshot;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class APackage extends JsonObj implements Parcelable {

    /// general fields
    private String id, name, description, price, currency, image, scheduled_at;
    private ArrayList<ATPlace> places;

    /**
     * Android's factory for rebuilding packages from a Parcel; each call delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<APackage> CREATOR = new Creator<APackage>() {
        @Override
        public APackage createFromParcel(Parcel in) {
            return new APackage(in);
        }

        @Override
        public APackage[] newArray(int size) {
            return new APackage[size];
        }
    };

    public APackage(JSONObject jobj) {
        super(jobj);
        if (!isEmpty) {
            id = AJSONObject.optString(jobj, "id");
            // The third argument is the fallback value, so a package with no name, price or
            // currency still formats as "N/A N/A KWD" instead of containing nulls.
            name = AJSONObject.optString(jobj, "name", "N/A");
            description = AJSONObject.optString(jobj, "description");
            price = AJSONObject.optString(jobj, "price", "N/A");
            currency = AJSONObject.optString(jobj, "currency", "KWD");
            image = AJSONObject.optString(jobj, "packagePhoto");
            scheduled_at = AJSONObject.optString(jobj, "scheduled_at");

            // places stays null when optJSONArray gives null, and becomes an empty list for an
            // empty array, so callers of getPlaces must handle both cases.
            JSONArray jarr = AJSONObject.optJSONArray(jobj, "areas");
            if (jarr != null) {
                places = new ArrayList<>();
                for (int i = 0; i < jarr.length(); i++) {
                    // A non-object entry yields null from optJSONObject, and that null is passed
                    // to ATPlace unchanged.
                    places.add(new ATPlace(jarr.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them, so the two methods must
     * change together; places is not restored.
     */
    protected APackage(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        price = in.readString();
        currency = in.readString();
        image = in.readString();
        scheduled_at = in.readString();
    }

    /**
     * When a required child is missing, getValue() returns null and toString() throws. The catch
     * then prints the error and leaves every later field unset. For example, a missing price keeps
     * id, name and image but leaves price and currency null. description is never read on this
     * path.
     */
    public APackage(DataSnapshot childSnapshot) {
        try {
            id = childSnapshot.child("id").getValue().toString();
            name = childSnapshot.child("name").getValue().toString();
            image = childSnapshot.child("packagePhoto").getValue().toString();
            price = childSnapshot.child("price").getValue().toString();
            if (childSnapshot.hasChild("scheduled_at")) {
                scheduled_at = childSnapshot.child("scheduled_at").getValue().toString();
            }
            if (childSnapshot.hasChild("currency")) {
                currency = childSnapshot.child("currency").getValue().toString();
            } else {
                // Same KWD fallback that the JSON constructor uses.
                currency = "KWD";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<ATPlace> getPlaces() {
        return places;
    }

    public String getPriceWithCurrency() {
        return String.format("%s %s", price, currency);
    }

    public String getScheduled_at() {
        return scheduled_at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor; reordering these lines would shift every
        // field on read.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(image);
        dest.writeString(scheduled_at);
    }
}
