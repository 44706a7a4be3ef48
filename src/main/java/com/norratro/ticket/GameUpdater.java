package com.norratro.ticket;

/** The host's update UI. */
public interface GameUpdater {
	/** Shows that an update of the game data is ready. */
	void showUpdate();

	/** false while a required update is being checked, true once the check is over. */
	void onUpdateChecked(boolean checked);

	/** Starts the game after the update check; rpk tells whether it came from a broadcast. */
	void start(boolean rpk);
}
