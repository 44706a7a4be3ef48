/*
 * Lets the host receive one integer result from a game data operation.
 */
package com.norratro.ticket;

/** The host's answer channel: 0 start the game, 1 data present or installed, 2 failed, 3 cancelled. */
public interface GameCallback {
	void onResult(int result);
}
