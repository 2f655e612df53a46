/*
 * Holds a single public string constant and no behaviour; callers read it statically.
 */
package com.lanvenor.wwgrantor.grantor;

/**
 * The key of the created icons' profile list in IconStore.
 */
public class ProfileManager {
	public static final String iconIdKey = "ICON_PROFILE_KEY";
}
