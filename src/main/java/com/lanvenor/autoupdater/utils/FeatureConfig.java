/*
 * Compile-time boolean switches, inlined as constants into classes reading them.
 */
package com.lanvenor.autoupdater.utils;

public class FeatureConfig
{
	public static final boolean DEBUG_LOG = true;
	public static final boolean ONLINE_SERVER = false;
	public static final boolean STAT_REPORT_ENABLED = true;
}
