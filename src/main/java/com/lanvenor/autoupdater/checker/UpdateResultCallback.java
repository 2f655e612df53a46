/*
 * Receives one outcome per check: an update to show, an update to keep quiet, up to date,
 * unpublished, or an error with an int code.
 */
package com.lanvenor.autoupdater.checker;

import com.lanvenor.autoupdater.version.VersionProfile;

/** Outcome of one update check, as AutoUpdater reports it. */
public interface UpdateResultCallback {
	void foundUpdateAndShowIt(VersionProfile profile);

	void foundUpdateAndDontShowIt(VersionProfile profile);

	void returnUpToDate();

	void returnUnpublished();

	void returnError(int code);
}
