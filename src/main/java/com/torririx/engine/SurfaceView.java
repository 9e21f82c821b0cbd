/*
 * GL view that creates the Renderer and turns Android touch, accelerometer and lifecycle events
 * into Renderer.InputEvent items handled on the GL thread. Touches are split into one event per
 * pointer. Pause runs through GLSurfaceView's own queue, while resume goes through the renderer's
 * queue after the render thread restarts.
 */
package com.torririx.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class SurfaceView extends GLSurfaceView implements SensorEventListener {
	// fully qualified: the simple name resolves to the inherited GLSurfaceView.Renderer
	private com.torririx.engine.Renderer mRenderer;

	public SurfaceView(Context context) {
		super(context);
		mRenderer = new com.torririx.engine.Renderer();

		// RGBA8888 with a 16-bit depth buffer and no stencil
		setEGLConfigChooser( 8, 8, 8, 8, 16, 0 );

		// Set the Renderer for drawing on the GLSurfaceView
		setRenderer(mRenderer);
	}

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Forward touch input to the render thread
		final int actionMasked = event.getActionMasked();

		// For a secondary pointer going down or up, only the pointer at the action index changed,
		// so only that one is reported.
		if (MotionEvent.ACTION_POINTER_DOWN == actionMasked || 
				MotionEvent.ACTION_POINTER_UP == actionMasked) {

			final int index = event.getActionIndex();

		    onTouch((int) event.getX(index), (int) event.getY(index), actionMasked, 
		    		event.getPointerId(index));
		} else if (MotionEvent.ACTION_DOWN == actionMasked || 
				MotionEvent.ACTION_UP == actionMasked ||
				MotionEvent.ACTION_CANCEL == actionMasked) { 

	        // Down, up and cancel report only the first pointer.
	        onTouch((int) event.getX(0), (int) event.getY(0), actionMasked, event.getPointerId(0));
	    } else if (MotionEvent.ACTION_MOVE == actionMasked){

	        // A move event holds every active pointer, so each one is queued as its own touch;
	        // historical samples are not read.
	        for (int p = 0; event.getPointerCount() != p; p++){

	            onTouch((int) event.getX(p), (int) event.getY(p), actionMasked, event.getPointerId(p));
	        }
	    }
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
    
	/**
	 * The pause goes through queueEvent rather than the renderer's queue. A queued InputEvent
	 * would wait for the next onDrawFrame, which does not run while paused, but this way
	 * Platform.onPause runs on the GL thread before the thread stops.
	 */
	@Override
    public void onPause() {
        // GLSurfaceView runs its own queue before it stops the render thread
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Platform.onPause();
            }
        });
        super.onPause();
    }
    
    @Override
    public void onResume() {
        // super runs first so the render thread is running again; the resume event is handled at
        // the start of the next frame.
        super.onResume();
        
        mRenderer.put(new com.torririx.engine.Renderer.InputEvent(com.torririx.engine.Renderer.InputEvent.Type.state_resume));
    }

    public void onRunnable(Runnable r) {
    	mRenderer.put(new com.torririx.engine.Renderer.InputEvent(r));
	}

	public void onTouch(final int x, final int y, final int action, int id) {
    	mRenderer.put(new com.torririx.engine.Renderer.InputEvent(com.torririx.engine.Renderer.InputEvent.Type.touch, x, y, action, id));
    }
    
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Other sensor types are ignored; the raw values are negated later in Platform.onAccel.
		if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
			mRenderer.put(new com.torririx.engine.Renderer.InputEvent(com.torririx.engine.Renderer.InputEvent.Type.accel, event.values[0], event.values[1], event.values[2]));
        }
	}
}
