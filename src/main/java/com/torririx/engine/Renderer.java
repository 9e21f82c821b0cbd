/*
 * GL renderer that owns a queue of input events filled by other threads. At the start of each
 * frame it drains the queue on the GL thread, passing each event to the matching Platform method,
 * and then renders. Surface creation runs Platform init and resume, and each size change sets the
 * GL viewport and resizes the engine.
 */
package com.torririx.engine;

import android.opengl.GLSurfaceView;

import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {
	/**
	 * Unbounded queue: UI and sensor threads put events in, and only the GL thread takes them out.
	 */
	private LinkedBlockingQueue<InputEvent> mEvents = new LinkedBlockingQueue<InputEvent>();

	/**
	 * One class covers every kind of event, and only the fields for its type are set: touch uses
	 * ix, iy, ac and id, accel uses fx, fy and fz, and runnable uses cmd.
	 */
	public static class InputEvent {
		enum Type {	touch, 
					accel, 
					runnable, 
					state_paused, 
					state_resume };

		InputEvent(Type _type, final float _fx, final float _fy, final float _fz) {
			type = _type;
			fx = _fx;
			fy = _fy;
			fz = _fz;
		}

		InputEvent(Type _type, final int _ix, final int _iy, int _ac, int _id) {
			type = _type;
			ix = _ix;
			iy = _iy;
			ac = _ac;
			id = _id;
		}
		
		InputEvent(Runnable _cmd) {
			type = Type.runnable;
			cmd = _cmd;
		}
		
		InputEvent(Type _type) {
			type = _type;
		}

		public final Type type;
		public float fx;
		public float fy;
		public float fz;
		public int ix;
		public int iy;
		public int ac;
		public int id;
		public Runnable cmd = null;
	};

	public Renderer() {
	}

	/**
	 * On this unbounded queue put does not block. If interrupted, the event is dropped after
	 * printing the stack trace.
	 */
	public void put(InputEvent e) {
		try {
			mEvents.put(e);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Extensions.logLine("onSurfaceCreated");
		// init runs native Init on the first surface and Restore on later ones, and the resume
		// call then clears any pause state.
		Platform.init();
		Platform.onResume();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		Extensions.logLine("onSurfaceChanged");
		gl.glViewport(0, 0, w, h);
		Platform.onResize(w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Drains the whole queue before rendering, so each frame sees all input queued so far;
		// events added during the drain are handled in the same frame.
		for (;;) {
			InputEvent e = mEvents.poll();
			if (e == null) {
				break;
			} else if (InputEvent.Type.accel == e.type) {
				Platform.onAccel(e.fx, e.fy, e.fz);
			} else if (InputEvent.Type.touch == e.type) {
				Platform.onTouch(e.ix, e.iy, e.ac, e.id);
			} else if (InputEvent.Type.runnable == e.type) {
				e.cmd.run();
			} else if (InputEvent.Type.state_resume == e.type) {
				Platform.onResume();
			} else if (InputEvent.Type.state_paused == e.type) {
				Platform.onPause();
			}
		}

		Platform.render();
	}

}
