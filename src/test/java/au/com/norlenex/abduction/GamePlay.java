package au.com.norlenex.abduction;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Plays a game as its host and its player would: a 320x480 surface that the game draws on, then
 * tilt through the sensor callback until the game finishes. With steering on, the player tilts
 * toward the platform it can land on next; off, it holds the phone level.
 */
class GamePlay {
	final MotionControl activity;
	final MotionView view;
	final MotionView.MotionThread thread;
	private static final double MAX_TILT = 8;
	private final Holder holder = new Holder();

	GamePlay(Intent intent) throws Exception {
		activity = Robolectric.buildActivity(MotionControl.class, intent).setup().get();
		view = (MotionView) activity.findViewById(R.id.motion);
		thread = view.getThread();
		field("mSurfaceHolder").set(thread, holder);
	}

	/** Plays until the game finishes and returns its result code. */
	int play(boolean steer) throws Exception {
		view.surfaceChanged(holder, 0, 320, 480);
		view.surfaceCreated(holder);
		long end = System.currentTimeMillis() + 120000;
		try {
			while (!activity.isFinishing()) {
				if (System.currentTimeMillis() > end) throw new AssertionError("the game did not finish");
				float tilt = steer ? steer() : 0;
				thread.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] {tilt, 0, 9.8f});
				Thread.sleep(5);
			}
		} finally {
			view.surfaceDestroyed(holder);
		}
		return shadowOf(activity).getResultCode();
	}

	Intent result() {
		return shadowOf(activity).getResultIntent();
	}

	/**
	 * Aims at the highest landing that it can still fall onto: one no higher than the top of the
	 * jump, and no further to the side (the board wraps) than the tilt can carry it before it
	 * falls past. It reads the game without its lock, which the game's thread would keep to itself.
	 */
	@SuppressWarnings("unchecked")
	private float steer() throws Exception {
		double x = field("mX").getDouble(thread);
		double y = field("mY").getDouble(thread);
		double dy = field("mDY").getDouble(thread);
		double gravity = field("PHYS_DOWN_ACCEL_SEC").getDouble(thread);
		double speed = MAX_TILT * field("mSidewaysAbility").getDouble(thread) * viewField("mSensitivity").getInt(view);
		double ring = 320 + 2 * field("mCharacterImageWidth").getInt(thread);
		Landing target = null;
		double targetDx = 0;
		for (Landing l : ((List<Landing>) field("mLandings").get(thread)).toArray(new Landing[0])) {
			if (l == null) continue;
			double dx = l.x - x;
			dx -= ring * Math.round(dx / ring);
			double square = dy * dy - 2 * gravity * (l.y - y);
			if (square < 0) continue;
			double time = (dy + Math.sqrt(square)) / gravity;
			if (Math.abs(dx) - l.width / 2.0 <= speed * time && (target == null || l.y > target.y)) {
				target = l;
				targetDx = dx;
			}
		}
		double push = field("mXOffSet").getFloat(thread);
		return (float) (Math.max(-MAX_TILT, Math.min(MAX_TILT, targetDx / 5)) - push);
	}

	private static Field viewField(String name) throws NoSuchFieldException {
		Field f = MotionView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static Field field(String name) throws NoSuchFieldException {
		Field f = MotionView.MotionThread.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The host's surface: every frame is drawn on one 320x480 bitmap. */
	private static class Holder implements SurfaceHolder {
		private final Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);

		public Canvas lockCanvas() { return new Canvas(bitmap); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void unlockCanvasAndPost(Canvas canvas) { }
		public void addCallback(Callback callback) { }
		public void removeCallback(Callback callback) { }
		public boolean isCreating() { return false; }
		public void setType(int type) { }
		public void setFixedSize(int width, int height) { }
		public void setSizeFromLayout() { }
		public void setFormat(int format) { }
		public void setKeepScreenOn(boolean screenOn) { }
		public Rect getSurfaceFrame() { return new Rect(0, 0, 320, 480); }
		public Surface getSurface() { return null; }
	}
}
