/*
 * Draws nothing. Its only work happens when the GL surface is created: it reads the vendor and
 * renderer strings, logs them, and stores them in preferences under "gl_vendor" and "gl_renderer".
 */
package com.norratro.sns;

import android.opengl.GLSurfaceView;

import com.norratro.utils.android.Log;
import com.norratro.utils.android.Prefs;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GlRenderer implements GLSurfaceView.Renderer {
	final GlRendererView view;

	public GlRenderer(GlRendererView view) {
		this.view = view;
	}

	public void onDrawFrame(GL10 gl) {
		// none draw.
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// none draw.
	}

	/**
	 * onSurfaceCreated runs once a GL context exists, so glGetString can be called here. An
	 * exception at any step is dropped, and nothing after that step is stored.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		try {
			Log.debug("onSurfaceCreated");
			Log.debug("vendor:" + gl.glGetString(GL10.GL_VENDOR));
			Log.debug("renderer:" + gl.glGetString(GL10.GL_RENDERER));
			Prefs.putString(view.getContext(), "gl_vendor", gl.glGetString(GL10.GL_VENDOR));
			Prefs.putString(view.getContext(), "gl_renderer",
					gl.glGetString(GL10.GL_RENDERER));
		} catch (Exception e) {
			// nothing
		}
	}
}
