package com.torririx.engine;

import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

// Starts EngineView as Android does and plays the GL thread, which never gets a surface here
@RunWith(RobolectricTestRunner.class)
public abstract class EngineHarness {
	// where the native engine's stand-in records each call, named by the build
	private static final Path RECORD = Paths.get(System.getProperty("engine.record"));

	protected final List<String> glCalls = new ArrayList<String>();
	protected final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				glCalls.add(method.getName() + " " + Arrays.toString(args));
				return null;
			});
	protected ActivityController<EngineView> controller;
	protected EngineView activity;
	protected Renderer renderer;

	@Before
	public void startEngineView() throws Exception {
		Files.deleteIfExists(RECORD);
		controller = Robolectric.buildActivity(EngineView.class).setup();
		activity = controller.get();
		Object view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Field field = SurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		renderer = (Renderer) field.get(view);
	}

	@After
	public void releaseEngine() {
		Platform.release();
	}

	// the engine's calls since the last look
	protected List<String> engineCalls() throws IOException {
		List<String> calls = Files.exists(RECORD) ? Files.readAllLines(RECORD) : new ArrayList<String>();
		Files.deleteIfExists(RECORD);
		return calls;
	}

	// the engine's calls once the GL thread has made some on its own
	protected List<String> awaitEngineCalls() throws Exception {
		for (int wait = 0; wait < 500 && !(Files.exists(RECORD) && Files.size(RECORD) > 0); wait++) {
			Thread.sleep(10);
		}
		return engineCalls();
	}

	// one frame on the GL thread, then the engine's calls
	protected List<String> frame() throws IOException {
		renderer.onDrawFrame(gl);
		return engineCalls();
	}

	// the surface comes and the engine starts, as before any input
	protected void surfaceReady() throws IOException {
		renderer.onSurfaceCreated(gl, null);
		frame();
	}
}
