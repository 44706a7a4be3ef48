/*
 * A GLSurfaceView that installs a GlRenderer when it is constructed, so creating and attaching the
 * view starts the GL info capture.
 */
package com.norratro.sns;

import android.content.Context;
import android.opengl.GLSurfaceView;

public final class GlRendererView extends GLSurfaceView {
	public GlRendererView(Context context) {
		super(context);

		setRenderer(new GlRenderer(this));
	}
}
