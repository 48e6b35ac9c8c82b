/*
 * Mutable holder for the user options that is passed between the database adaptor and the screens.
 * Unless set, vibration is on, sound off, sensitivity 7, detail 2 and calibration offset 0. None
 * of the setters checks its range.
 */
package au.com.norlenex.abduction;

public class OptionsSet {
	private boolean vibrate=true;
	private int sensitivity=7;
	private int detail=2;
	private float calibrationOffset=0;
	private boolean sound=false;
	
	public float getCalibrationOffset() {
		return calibrationOffset;
	}
	public void setCalibrationOffset(float calibrationOffset) {
		this.calibrationOffset = calibrationOffset;
	}
	public boolean isVibrate() {
		return vibrate;
	}
	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}
	public int getSensitivity() {
		return sensitivity;
	}
	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}
	public int getDetail() {
		return detail;
	}
	public void setDetail(int detail) {
		this.detail = detail;
	}
	public boolean isSound() {
		return sound;
	}
	public void setSound(boolean sound) {
		this.sound = sound;
	}
}
