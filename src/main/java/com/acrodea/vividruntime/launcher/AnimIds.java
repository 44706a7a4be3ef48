package com.acrodea.vividruntime.launcher;

/** The SDK's animations by name. */
public class AnimIds {
	public static int viewIn = R.anim.view_in;
	public static int viewOut = R.anim.view_out;
}
