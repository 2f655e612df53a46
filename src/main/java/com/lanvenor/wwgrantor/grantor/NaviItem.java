/*
 * Wraps one JSON object describing a navigation entry and reads its fields with typed getters.
 * Each getter reads its key from the wrapped object and returns a fallback when the key is
 * missing: null for text fields, zero for numbers and dates, false for flags, and fixed strings
 * for TYPE and SPOT. The JSON-level errors are swallowed, so callers have to tell an absent field
 * from a real value by checking for those fallbacks.
 */
package com.lanvenor.wwgrantor.grantor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviItem extends JSONObject {

	/**
	 * All getters and toString read this wrapped object, not the inherited JSONObject state, which
	 * stays empty.
	 */
	private final JSONObject data;

	/**
	 * Throws JSONException when the text is not a valid JSON object, so a bad string never yields
	 * an instance.
	 */
	protected NaviItem(String json) throws JSONException {
		data = new JSONObject(json);
	}

	protected NaviItem(JSONObject json) {
		data = json;
	}

	protected String getId() {
		String result = null;
		try {

			// String.valueOf turns any stored type into text; a number ID such as 42 becomes "42",
			// and an explicit JSON null becomes the string "null" rather than a Java null.
			result = String.valueOf(data.get("ID"));

		} catch (JSONException e) {
		}
		return result;

	}

	protected String getType() {
		// Returned unchanged when TYPE is absent, so a missing type is read as a web view entry.
		String result = "WVTYPE_WEBVIEW";
		try {
			result = String.valueOf(data.get("TYPE"));

		} catch (JSONException e) {
		}
		return result;

	}

	protected String getSpot() {
		String result = "WVSPOT_WEBVIEW";
		try {
			result = String.valueOf(data.get("SPOT"));

		} catch (JSONException e) {
		}
		return result;

	}

	protected String getTitle() {
		String result = null;
		try {

			result = String.valueOf(data.get("TITLE"));

		} catch (JSONException e) {
		}
		return result;
	}

	protected String getIconUrl() {
		String result = null;
		try {
			result = String.valueOf(data.get("ICON_URL"));

		} catch (JSONException e) {
		}
		return result;

	}

	protected String getIconRaw() {
		String result = null;
		try {

			result = String.valueOf(data.get("ICON_RAW"));

		} catch (JSONException e) {
		}
		return result;
	}

	protected String getNaviUrl() {
		String result = null;
		try {
			result = String.valueOf(data.get("NAVI_URL"));

		} catch (JSONException e) {
		}
		return result;
	}

	protected long getDateSince() {
		long result = 0;
		try {

			// The date is read as midnight in the device's default time zone and returned as epoch
			// milliseconds; a missing key or text not in year-month-day form leaves the result at
			// 0.
			result = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
					.parse(String.valueOf(data.get("DATE_SINCE"))).getTime();
		} catch (JSONException e) {
		} catch (ParseException e) {
		}
		return result;
	}

	protected long getDateUntil() {
		long result = 0;
		try {

			result = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
					.parse(String.valueOf(data.get("DATE_UNTIL"))).getTime();
		} catch (JSONException e) {
		} catch (ParseException e) {
		}
		return result;
	}

	protected int getPullGap() {
		int result = 0;
		try {
			// A missing PULL_GAP gives 0; a present value is cast straight to Integer.
			result = ((Integer) data.get("PULL_GAP"));

		} catch (JSONException e) {
		}
		return result;
	}

	protected int getCreateGap() {
		int result = 0;
		try {
			result = ((Integer) data.get("CREATE_GAP"));

		} catch (JSONException e) {
		}
		return result;
	}

	protected boolean isDeactive() {
		boolean result = false;
		try {
			// The has check makes a missing DEACTIVE read as false, so entries are active unless
			// they say otherwise.
			result = data.has("DEACTIVE") ? ((Boolean) data.get("DEACTIVE"))
					: false;

		} catch (JSONException e) {
		}
		return result;
	}

	protected boolean isUseBrowser() {
		boolean result = false;
		try {
			result = ((Boolean) data.get("USE_BROWSER"));

		} catch (JSONException e) {
		}
		return result;
	}

	@Override
	public String toString() {

		// Prints the wrapped object, so logs show the entry's real fields.
		return data.toString();
	}

}
