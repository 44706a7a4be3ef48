/*
 * Stand-in for the host runtime's native bridge (the game engine is not part of this project).
 * AdviewCallback records each ad reward or purchase that the SDK hands the game.
 */
package com.acrodea.vividruntime.launcher;

import java.util.ArrayList;
import java.util.List;

public class Runtime {
	/** Each AdviewCallback call as "name,quantity,kind". */
	public static final List<String> adviewCalls = new ArrayList<String>();

	public static synchronized void AdviewCallback(String name, int quantity, int kind) {
		adviewCalls.add(name + "," + quantity + "," + kind);
	}
}
