/*
 * Describes a selectable notification sound: a display name, the raw resource name, a resource URI
 * derived from it, and selection and playback flags. It can be built directly from these values or
 * restored from JSON. toJson writes all five fields back, so a list of sounds can round-trip
 * through stored JSON.
 */
package com.seldatix.sdk.common.model;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"CanBeFinal", "unused"})
public class AcceptSound extends JsonObj {

    private String name;
    String rawSoundName;
    String audioUri;
    boolean isPlaying;
    private boolean isSelected;

    public AcceptSound(String name, String rawSoundName, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
        this.rawSoundName = rawSoundName;
        this.audioUri = "android.resource://com.seldatix.driver/raw/" + rawSoundName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getAudioUri() {
        return audioUri;
    }

    public String getRawSoundName() {
        return rawSoundName;
    }


    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    // This constructor takes audioUri exactly as stored instead of rebuilding it from
    // rawSoundName, so a saved URI comes back unchanged.
    public AcceptSound(JSONObject jsonObject) {
        super(jsonObject);

        if (!isEmpty) {
            name = AJSONObject.optString(jsonObject, "name");
            audioUri = AJSONObject.optString(jsonObject, "audioUri");
            rawSoundName = AJSONObject.optString(jsonObject, "rawSoundName");
            isSelected = AJSONObject.optBoolean(jsonObject, "isSelected");
            isPlaying = AJSONObject.optBoolean(jsonObject, "isPlaying");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("name", name);
            jsonObject.putOpt("audioUri", audioUri);
            // Booleans are always written, unlike null strings, which putOpt drops.
            jsonObject.putOpt("isSelected", isSelected);
            jsonObject.putOpt("rawSoundName", rawSoundName);
            jsonObject.putOpt("isPlaying", isPlaying);

        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage()+" at AcceptSound toJson Module!!");
            e.printStackTrace();
        }
        return jsonObject;
    }
}
