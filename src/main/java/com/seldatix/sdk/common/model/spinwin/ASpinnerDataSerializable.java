/*
 * Wraps a list of spinner entries in a Serializable holder. The final field is set once in the
 * constructor, and the getter returns that same list instance.
 */
package com.seldatix.sdk.common.model.spinwin;

import java.io.Serializable;
import java.util.ArrayList;

public class ASpinnerDataSerializable implements Serializable {

    private final ArrayList<ASpinnerData> downloadSpinnerData;

    public ASpinnerDataSerializable(ArrayList<ASpinnerData> downloadSpinnerData){
        this.downloadSpinnerData = downloadSpinnerData;
    }

    public ArrayList<ASpinnerData> getDownloadSpinnerData() {
        return downloadSpinnerData;
    }
}
