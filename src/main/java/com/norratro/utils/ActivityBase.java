package com.norratro.utils;

import android.app.Activity;

/** The base of the SDK's screens. */
public abstract class ActivityBase extends Activity {
}
