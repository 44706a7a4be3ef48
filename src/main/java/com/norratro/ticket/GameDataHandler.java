/*
 * Declares the operations a host launcher calls on one game's data: lifecycle, callback and
 * updater wiring, download, update, uninstall and reset. It also covers queries about install
 * state, trial state, name, version and verification.
 */
package com.norratro.ticket;

/** A game's data: install, update, reset and start checks, driven by the host launcher. */
public interface GameDataHandler {
	void pause();

	void setUpdater(GameUpdater updater);

	void setCallback(GameCallback callback, GameParam param);

	void autoUpdate(boolean rpkPackageUpdate);

	void resume();

	void destroy();

	void download();

	boolean canStart();

	void startTrialGame();

	void startUpdate();

	void finishGameUpdate();

	void uninstall();

	void resetAccount();

	void updateCheck();

	boolean isInstall();

	boolean isTrial();

	String getName();

	String getVersionName();

	int verify();

	boolean isExpansionEnabled();
}
