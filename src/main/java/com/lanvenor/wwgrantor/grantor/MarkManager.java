/*
 * Holds one public string constant and no logic; callers read it statically.
 */
package com.lanvenor.wwgrantor.grantor;

/**
 * The icon mark's key in IconStore.
 */
public class MarkManager {
	public static final String markKey = "ICON_MARK_KEY";
}
