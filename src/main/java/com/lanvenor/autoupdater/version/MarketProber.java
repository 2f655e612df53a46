/*
 * Checks whether a given store app can open this app's page by resolving a view intent restricted
 * to that store's package.
 */
package com.lanvenor.autoupdater.version;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import static com.lanvenor.autoupdater.Constants.MARKET_SCHEMA;
import static com.lanvenor.autoupdater.Constants.OPPO_MARKET_SCHEMA;

public class MarketProber
{
	/** The activity of the store package that opens this app's store page; null when it has none. */
	public static ResolveInfo getUrlHandlerActivity(Context context, String marketPackage)
	{
		// One store package gets its own schema constant; the URI is the schema followed by this
		// app's package name.
		String schema = marketPackage.equals("com.oppo.market") ? OPPO_MARKET_SCHEMA : MARKET_SCHEMA;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema + context.getPackageName()));
		intent.setPackage(marketPackage);
		List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(intent, 0);
		// When several activities match, the first one that PackageManager lists is returned.
		return handlers.isEmpty() ? null : handlers.get(0);
	}
}
