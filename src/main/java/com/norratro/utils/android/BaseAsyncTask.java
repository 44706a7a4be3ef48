package com.norratro.utils.android;

import android.os.AsyncTask;

/** The SDK's background task: work in doInBackground, the result back on the UI thread. */
public abstract class BaseAsyncTask extends AsyncTask<Object, Object, Object> {
}
