/*
 * Parses one page of news: the page counters nextPage and pages, plus a newsList array turned into
 * ANews objects, with no serialisation back to JSON in this class.
 */
package com.seldatix.sdk.common.model.news;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ANewsTemplate extends JsonObj {

	public ArrayList<ANews> newsList;
	public int nextPage, pages;

	public ANewsTemplate(JSONObject obj) {
		super(obj);

		if (isEmpty) {
			return;
		}

		nextPage = AJSONObject.optInt(obj, "nextPage");
		pages = AJSONObject.optInt(obj, "pages");
		JSONArray jsonArray = AJSONObject.optJSONArray(obj, "newsList");

		// newsList stays null when the array is absent, so callers must check for null as well as
		// for an empty list.
		if (jsonArray != null) {

			newsList = new ArrayList<>();

			for (int i = 0; i < jsonArray.length(); i++) {
				newsList.add(new ANews(jsonArray.optJSONObject(i)));
			}
		}

	}
}
