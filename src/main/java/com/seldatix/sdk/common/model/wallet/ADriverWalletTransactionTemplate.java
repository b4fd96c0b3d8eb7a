/*
 * Wraps one page of driver wallet transactions: two paging counters and a list built by handing
 * each element of transactionlist to ADriverWalletTransaction. toJson writes the counters and
 * rebuilds the array from each element's toJson, which for ADriverWalletTransaction is the
 * inherited JsonObj one.
 */
package com.seldatix.sdk.common.model.wallet;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADriverWalletTransactionTemplate extends JsonObj {
    public ArrayList<ADriverWalletTransaction> transactionList;
    /**
     * Both counters default to 0, and toJson writes them even when isEmpty left them unset, so an
     * empty source serializes as nextPage 0 and pages 0.
     */
    public int nextPage, pages;

    public ADriverWalletTransactionTemplate(JSONObject jsonObject) {
        super(jsonObject);

        if (!isEmpty) {
            nextPage = AJSONObject.optInt(jsonObject, "nextPage");
            pages = AJSONObject.optInt(jsonObject, "pages");

            // For {"nextPage":2,"pages":5,"transactionlist":[{...},{...}]} this gives nextPage 2,
            // pages 5 and a list of two transactions; if no array comes back, the list stays null
            // and toJson writes no transactionlist key.
            JSONArray aDriverWalletTransArr = AJSONObject.optJSONArray(jsonObject, "transactionlist");
            if (aDriverWalletTransArr != null) {
                transactionList = new ArrayList<ADriverWalletTransaction>();
                for (int i = 0; i < aDriverWalletTransArr.length(); i++) {
                    // A non-object element comes back as null from org.json and is still wrapped,
                    // which keeps one list entry per array slot.
                    JSONObject aDriverWalletTransResult = aDriverWalletTransArr.optJSONObject(i);
                    ADriverWalletTransaction aDriverWalletTransaction = new ADriverWalletTransaction(aDriverWalletTransResult);
                    transactionList.add(aDriverWalletTransaction);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.putOpt("nextPage", nextPage);
            json.putOpt("pages", pages);

            if (transactionList != null) {
                JSONArray aTransArr = new JSONArray();
                for (ADriverWalletTransaction aDriverWalletTransaction : transactionList) {
                    aTransArr.put(aDriverWalletTransaction.toJson());
                }
                json.putOpt("transactionlist", aTransArr);
            }
        } catch (JSONException e) {
            // On a JSONException the remaining keys are skipped and the partial object is
            // returned.
            Log.d("zhr_json", e.getMessage() + " at ADriverWalletTransactionTemplate toJson Module!!");
            e.printStackTrace();
        }
        return json;
    }
}
