/*
 * Describes one area belonging to a package. It is filled either from a JSON object, as APackage
 * does for each "areas" element, or directly through the eight-argument constructor. Every field,
 * including the coordinates, is kept as a string and returned unchanged by its getter.
 */
package com.seldatix.sdk.common.model.packages;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class ATPlace extends JsonObj {

    /// general fields
    private String id, name, description, packageId, areaType, latitude, longitude, image;


    public ATPlace(JSONObject jobj) {
        super(jobj);
        // All fields stay null when the base class flags the JSON as empty.
        if (!isEmpty) {
            id = AJSONObject.optString(jobj, "id");
            name = AJSONObject.optString(jobj, "name");
            description = AJSONObject.optString(jobj, "description");
            // The package id is read from the key "package", and the image is read from
            // "areaPhoto" rather than "image".
            packageId = AJSONObject.optString(jobj, "package");
            areaType = AJSONObject.optString(jobj, "areaType");
            // Coordinates stay as text, so callers must parse them themselves, for example through
            // APlace(String, String, String).
            latitude = AJSONObject.optString(jobj, "latitude");
            longitude = AJSONObject.optString(jobj, "longitude");
            image = AJSONObject.optString(jobj, "areaPhoto");
        }
    }

    public ATPlace(String id, String name, String description, String packageId, String areaType, String latitude, String longitude, String image) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.packageId = packageId;
        this.areaType = areaType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.image = image;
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

    public String getPackageId() {
        return packageId;
    }

    public String getAreaType() {
        return areaType;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getImage() {
        return image;
    }

}
