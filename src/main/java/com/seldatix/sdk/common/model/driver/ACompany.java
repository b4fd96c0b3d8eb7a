/*
 * Carries a driver's company id, name and outside-driver flag and maps them to and from JSON under
 * the keys id, isOutsideDriver and name. Parsing happens only when the inherited isEmpty flag is
 * false. toJson adds the same three keys to the base class's object.
 */
package com.seldatix.sdk.common.model.driver;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ACompany holds company information of the driver.
 */
public class ACompany extends JsonObj {
    //#region Declaration
    /**
     * Company id
     */
    private String id;
    /**
     * True if driver is outside
     */
    private boolean isOutsideDriver;
    /**
     * Company name
     */
    private String name;
    //#endregion Declaration

    //#region Constructor

    public ACompany(String id, boolean isOutsideDriver, String name) {
        // Builds a company in code; base state comes from the JsonObj no-argument constructor.
        this.id = id;
        this.isOutsideDriver = isOutsideDriver;
        this.name = name;
    }

    /**
     * JSON initializer
     *
     * @param jsonObject - JSON Object
     */
    public ACompany(JSONObject jsonObject) {
        super(jsonObject);
        // When isEmpty is true the fields keep their Java defaults: null strings and false.
        if (!isEmpty) {
            this.id = AJSONObject.optString(jsonObject, "id");
            this.isOutsideDriver = AJSONObject.optBoolean(jsonObject, "isOutsideDriver");
            this.name = AJSONObject.optString(jsonObject, "name");
        }
    }
    //#endregion Constructor

    //#region Methods

    @Override

    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // putOpt ignores null values, so a missing id or name is omitted rather than written
            // as null; the boolean is always present.
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("isOutsideDriver", isOutsideDriver);
            jsonObject.putOpt("name", name);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ACompany toJson Module!!");
            e.printStackTrace();
        }

        return jsonObject;

    }
    //#endregion Methods

    //#region Getters & Setters

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getIsOutsideDriver() {
        return isOutsideDriver;
    }

    public void setIsOutsideDriver(boolean outsideDriver) {
        isOutsideDriver = outsideDriver;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    //#endregion Getters & Setters
}
