/*
 * Parses the update server's JSON once, copying the required fields and the store list, and reads
 * the optional fields from the kept JSON on each call.
 */
package com.lanvenor.autoupdater.version;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The update server's description of the latest version. versionCode, versionName and downloadUrl
 * are required; toString() gives the JSON back.
 */
public class VersionProfile
{
	private final JSONObject json;
	private final int versionCode;
	private final String versionName;
	private final String downloadUrl;
	private final ArrayList<String> marketArray = new ArrayList<String>();

	public VersionProfile(String profile) throws JSONException
	{
		json = new JSONObject(profile);
		// getInt and getString throw JSONException when a required field is missing, so a profile
		// without them is never built.
		versionCode = json.getInt("versionCode");
		versionName = json.getString("versionName");
		downloadUrl = json.getString("downloadUrl");
		JSONArray markets = json.optJSONArray("marketArray");
		// A missing or non-array marketArray leaves the list empty.
		for (int i = 0; markets != null && i < markets.length(); i++)
		{
			marketArray.add(markets.getString(i));
		}
	}

	public int versionCode()
	{
		return versionCode;
	}

	public String versionName()
	{
		return versionName;
	}

	public String downloadUrl()
	{
		return downloadUrl;
	}

	public long packageSize()
	{
		// optLong gives 0 when packageSize is absent or not a number; the other opt calls below
		// likewise give empty text or false.
		return json.optLong("packageSize");
	}

	public String releaseNotes()
	{
		return json.optString("releaseNotes");
	}

	/** Show a notification instead of the dialog. */
	public boolean notification()
	{
		return json.optBoolean("notification");
	}

	/** Open an installed store from marketArray instead of downloading. */
	public boolean marketRelay()
	{
		return json.optBoolean("marketRelay");
	}

	public ArrayList<String> marketArray()
	{
		// Returns the held list itself, so changes made by a caller show in this profile.
		return marketArray;
	}

	/** The download server answers Range requests, so a stopped download can resume. */
	public boolean breakpointSupport()
	{
		return json.optBoolean("breakpointSupport");
	}

	@Override
	public String toString()
	{
		return json.toString();
	}
}
