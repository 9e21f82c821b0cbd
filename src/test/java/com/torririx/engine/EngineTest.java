/*
 * Drives EngineView through Robolectric and plays the GL thread by calling the renderer directly.
 * After each step it checks the calls the engine recorded: the surface lifecycle, multi-pointer
 * touches, tilt while resumed, the text-entry dialog, the screen-size test, file paths and
 * renames, and opening URLs. Input and callbacks are queued and only show up with the next frame's
 * Render.
 */
package com.torririx.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class EngineTest extends EngineHarness {
	@Test
	public void startsResizesRendersPausesRestoresAndReleases() throws Exception {
		renderer.onSurfaceCreated(gl, null);
		// The first surface creation gives Init, and the engine is marked unpaused.
		assertEquals(List.of("Init", "Paused 0"), engineCalls());
		renderer.onSurfaceChanged(gl, 800, 480);
		assertEquals(List.of("glViewport [0, 0, 800, 480]"), glCalls);
		assertEquals(List.of("Resize 800 480"), engineCalls());
		assertEquals(List.of("Paused 0", "Render"), frame());
		controller.pause();
		// The GL thread reports the pause on its own, so the test polls for it instead of reading
		// at once.
		assertEquals(List.of("Paused 1"), awaitEngineCalls());
		renderer.onSurfaceCreated(gl, null);
		// A second surface creation, after a pause, gives Restore instead of Init.
		assertEquals(List.of("Restore", "Paused 0"), engineCalls());
		controller.stop().destroy();
		// Destroying the activity releases Platform, which the engine sees as Done.
		assertEquals(List.of("Done"), engineCalls());
	}

	@Test
	public void touchesReachTheEngineWithEveryPointer() throws Exception {
		surfaceReady();
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// The pointer index 1 is shifted into the action's index bits, so a second finger goes
		// down at (30, 40).
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 20, 30, 40));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 11, 21, 31, 41));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 11, 21));
		// Each call reads as x y kind pointer, with kind 0 for down, 1 for up and 2 for move. For
		// example, the pointer-down for finger 1 arrives as "Touch 30 40 0 1", and a move reports
		// every finger.
		assertEquals(List.of("Touch 10 20 0 0", "Touch 30 40 0 1", "Touch 11 21 2 0", "Touch 31 41 2 1",
				"Touch 31 41 1 1", "Touch 11 21 1 0", "Render"), frame());
	}

	private static MotionEvent touch(int action, int... xy) {
		// Each x, y pair makes one pointer with id equal to its index. An odd trailing value is
		// dropped by the integer division.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int p = 0; p < properties.length; p++) {
			properties[p] = new MotionEvent.PointerProperties();
			properties[p].id = p;
			coords[p] = new MotionEvent.PointerCoords();
			coords[p].x = xy[2 * p];
			coords[p].y = xy[2 * p + 1];
		}
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void tiltReachesTheEngineNegatedWhileResumed() throws Exception {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// The accelerometer is added after setup, so pausing and resuming lets onResume register
		// the view with it.
		controller.pause().resume();
		surfaceReady();
		SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 1, 2, 3 }).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
		// Readings of 1, 2, 3 reach the engine negated on every axis.
		assertEquals(List.of("Accel -1 -2 -3", "Render"), frame());
		controller.pause();
		assertEquals(List.of("Paused 1"), awaitEngineCalls());
		shadowOf(sensors).sendSensorEventToListeners(event);
		// After the pause the listener is gone, so the same event gives no Accel call.
		assertEquals(List.of("Render"), frame());
	}

	@Test
	public void textEntryHandsOnTheTypedTextOrTheCancel() throws Exception {
		surfaceReady();
		Extensions.showTextInputDlg("Name", "Bob");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		assertEquals("Bob", input.getText().toString());
		input.setText("Alice");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the main looper run what the click queued, before the frame is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("on_text_entered Alice", "Render"), frame());

		Extensions.showTextInputDlg("Name", "Bob");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("on_text_cancelled", "Render"), frame());

		Extensions.showTextInputDlg("Name", "Bob");
		// Backing out of the dialog counts as a cancel, just like the negative button.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("on_text_cancelled", "Render"), frame());
	}

	@Test
	public void phoneIsSmallScreen() {
		assertTrue(Extensions.isSmallScreen());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletIsNotSmallScreen() {
		assertFalse(Extensions.isSmallScreen());
	}

	@Test
	public void filesAndLinksForTheEngine() throws Exception {
		Context context = activity.getApplicationContext();
		assertEquals(new File(context.getObbDir(), "main.1.com.ralrirex.ddw5.obb").toString(),
				Platform.getUserDataPath("resources.dat", true));
		assertEquals(new File(context.getFilesDir(), "save.dat").toString(), Platform.getUserDataPath("save.dat", false));

		// The names given to fileExists and fileRename resolve inside the app's files folder,
		// where this one-byte file is written.
		Files.write(new File(context.getFilesDir(), "old.dat").toPath(), new byte[] { 1 });
		assertTrue(Platform.fileExists("old.dat"));
		assertTrue(Platform.fileRename("old.dat", "new.dat"));
		assertFalse(Platform.fileExists("old.dat"));
		assertTrue(Platform.fileExists("new.dat"));

		Platform.openURL("https://example.com/");
		Intent intent = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/", intent.getDataString());
		// The intent is started from the application context, which Android allows only with
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
