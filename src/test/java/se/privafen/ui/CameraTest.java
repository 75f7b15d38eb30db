/*
 * Drives camera measuring end to end. The drawing screen starts CaptureActivity, and fake
 * rotation-vector events and preview taps take the place of aiming a phone at the floor. setUp
 * declares a camera feature and a rotation sensor before the activity starts, so the camera
 * options are offered. capture() then takes the activity intent the drawing screen issued and
 * pauses the drawing screen beneath it. Each aimAndTap sends one orientation and taps the preview,
 * and the tests check the settings or walls that result.
 */
package se.privafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import se.privafen.R;
import se.privafen.ctrl.InteractionDraw;
import se.privafen.how.ActionRunner;
import se.privafen.how.fp.ActionNewRoom;
import se.privafen.pui.PrivafenApplicationFloorPlanFree;
import se.privafen.what.Point;
import se.privafen.what.fp.Wall;

/**
 * Measuring with the camera: the rotation sensor and taps on the capture screen stand in for
 * aiming the phone at the floor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PrivafenApplicationFloorPlanFree.class)
public class CameraTest {

	private ActivityController<DrawActivity> drawController;
	private InteractionDraw draw;
	private ShadowSensorManager sensors;

	@Before
	public void setUp() {
		// Camera support and the rotation sensor are registered before AppRunner.start, because
		// the activity looks for them when it starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		drawController = AppRunner.start();
		draw = drawController.get().getContainer().getInteractionDraw();
		// Lengths are set to meters before any measuring, so the typed calibration length and the
		// wall lengths are in meters.
		draw.getContainer().getInteractionSettings().setLengthType("Meter", 4);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The capture screen, started by the drawing screen, which then pauses under it. */
	private CaptureActivity capture() {
		idle();
		// The drawing screen's startActivity call is only recorded, so the test has to fetch the
		// intent and build the capture activity itself.
		Intent intent = shadowOf(drawController.get()).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		// Pausing the drawing screen first gives the same order as on a device, where the new
		// activity covers it.
		drawController.pause();
		return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
	}

	/** Aims the camera at the floor, the given angle from straight down, and taps. */
	private void aimAndTap(CaptureActivity capture, double degreesFromDown) {
		// A turn about x by 180 degrees less the angle: its quaternion's vector part.
		double half = Math.toRadians(180 - degreesFromDown) / 2;
		// Only x, y and z are sent, so the quaternion's scalar part follows from their unit
		// length. At 0 degrees, half is 90 degrees and x is 1, a half turn. At 30 degrees, half is
		// 75 degrees and x is about 0.966.
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
				.setValues(new float[] { (float) Math.sin(half), 0, 0 }).build());
		// The tap goes to the first child of the first view in the content frame, which the
		// capture screen uses as its camera preview.
		View preview = ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		preview = ((ViewGroup) preview).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 100, 100, 0));
		idle();
	}

	private static double floorDistance(double height, double degreesFromDown) {
		// For a camera at height h, tilted d degrees from straight down, the sight line meets the
		// floor h·tan(d) away horizontally. At 1.6 m and 30 degrees that is about 0.924 m.
		return height * Math.tan(Math.toRadians(degreesFromDown));
	}

	@Test
	public void calibrationFindsTheCameraHeightFromAKnownLength() {
		double height = 1.6;
		drawController.get().onMenu(R.id.menu_calibrate_camera_height);
		idle();
		AlertDialog length = ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> fields = new ArrayList<EditText>();
		// The length field is the second child of the first child of the dialog's custom view, so
		// this lookup depends on that layout.
		fields.add((EditText) ((ViewGroup) ((ViewGroup) length.getWindow().getDecorView().findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(1));
		// The typed length is the floor distance between the two aims, 1.6·tan 60 minus 1.6·tan
		// 30, which is 2.771 minus 0.924, about 1.848 m. Calibration has to work backwards from it
		// to the height of 1.6.
		fields.get(0).setText(Double.toString(floorDistance(height, 60) - floorDistance(height, 30)));
		length.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		CaptureActivity capture = capture();
		aimAndTap(capture, 30);
		aimAndTap(capture, 60);

		// The height must be found to within a millimeter, and the capture screen closes itself
		// after its second tap.
		assertEquals(height, draw.getContainer().getInteractionSettings().getCameraHeight(), 1e-3);
		assertTrue(capture.isFinishing());
	}

	@Test
	public void roomMeasuredWithTheCameraEndsUpInTheDrawing() {
		double height = 1.5;
		draw.getContainer().getInteractionSettings().setCameraHeight((float) height);
		ActionRunner run = new ActionRunner(draw);
		// The runner selects the action-mode action and picks Efficient. After a select at the
		// origin, the room action is chosen in main mode, and capture mode then opens the camera.
		run.select();
		run.choose(run.start(se.privafen.how.ActionChangeActionMode.class), "Efficient");
		run.select(new Point(0, 0));
		draw.userSelectedActionInMainMode(run.action(ActionNewRoom.class), true);
		draw.userSelectedCaptureMode();

		CaptureActivity capture = capture();
		aimAndTap(capture, 0);
		// atan(4/1.5) is about 69.4 degrees, and 1.5·tan of that is exactly 4 m. Each measured
		// length is one tap at 0 degrees followed by one tilted tap.
		aimAndTap(capture, Math.toDegrees(Math.atan(4 / height)));
		aimAndTap(capture, 0);
		// atan(3/1.5) is about 63.4 degrees, which gives 3 m for the second length.
		aimAndTap(capture, Math.toDegrees(Math.atan(3 / height)));

		assertTrue(capture.isFinishing());
		List<Double> lengths = new ArrayList<Double>();
		for (Wall w : run.items(Wall.class)) {
			// The wall thickness on both sides is subtracted to leave the inside length, and the
			// result is rounded to millimeters so that 4.0 and 3.0 can be matched exactly.
			lengths.add(Math.round((w.getLength() - w.getWidthLeft() - w.getWidthRight()) * 1000) / 1000.0);
		}
		assertTrue(lengths.toString(), lengths.contains(4.0) && lengths.contains(3.0));
	}
}
