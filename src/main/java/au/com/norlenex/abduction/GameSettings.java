/*
 * Holds one level's fixed configuration (mode, weather, theme, drop densities, movement values,
 * opponent difficulty, icons, medal thresholds, aim text) together with the player's progress on
 * it (status, best and medal). The constructor sets the configuration, and status, best and medal
 * start at locked, 0 and 0 until setStatus and setBest are called. setBest derives the medal from
 * the three thresholds in a way that depends on the mode. The display getters (getName,
 * getAimString, getIcon, getBestString, getMedalImg) read status, best and medal, so progress
 * should be set before a level is shown.
 */
package au.com.norlenex.abduction;

public class GameSettings {

	/**
	 * Mode codes are compared directly in setBest and getBestString; MODE_UNSPECIFIED and
	 * MODE_CPURACE get no mode-specific handling in either.
	 */
	public final static int MODE_UNSPECIFIED = 0;
	public final static int MODE_TIME=1;
	public final static int MODE_SCORE=2;	
	public final static int MODE_FRIENDS=3;
	public final static int MODE_MAYHEM=4;
	public final static int MODE_CPURACE=5;

	public final static int WEATHER_SUN=0;
	public final static int WEATHER_SUNSET=1;
	public final static int WEATHER_RAIN=2;
	public final static int WEATHER_SNOW=3;
	
	public final static int STATUS_LOCKED = 0;
	public final static int STATUS_UNLOCKED = 1;
	public final static int STATUS_COMPLETE = 2;
	
	/**
	 * Medal codes rank upward from 0, which means no medal; getMedalImg maps each of them to one
	 * of the drawable ids below.
	 */
	public final static int MEDAL_BRONZE = 1;
	public final static int MEDAL_SILVER = 2;
	public final static int MEDAL_GOLD = 3;
	
	private static final int MEDAL_IMG_BRONZE = R.drawable.bronze;
	private static final int MEDAL_IMG_SILVER = R.drawable.silver;
	private static final int MEDAL_IMG_GOLD = R.drawable.gold;
	
	private boolean bombs;
	private boolean presents;
	private boolean friends;
	private int status = STATUS_LOCKED; //locked, unlocked or complete
	private int best; //best score, time or amount rescued
	private int medal; //0 = none, 1 = bronze, 2 = silver, 3 = gold
	private int dropChar;
	private int weather; //which sky animation to use
	private int icon_l; //icon when locked
	private int icon_a; //icon when unlocked
	private int icon_t; //icon when completed
	private String name;
	private String aimString;
	private int aimGold; //gold medal threshold
	private int aimSilver;  //silver medal threshold
	private int aimBronze;  //bronze medal threshold
	private int mode; //which play mode to use
	private int fromDensity; //from drop density
	private int toDensity; //end drop density
	private int movementSpeed; //speed that the alien is moving
	private double movement;
	private double randomMovement;
	private int theme; //land
	private int vsDiff; //vs cpu difficulty
	private int height; // land height for levels
	public int getWeather() {
		return weather;
	}
	public void setWeather(int weather) {
		this.weather = weather;
	}
	/**
	 * The last three arguments come in the order presents, friends, bombs, which differs from the
	 * field order, so callers must match it.
	 */
	public GameSettings(String name,int mode,int aimGold,int aimSilver,int aimBronze,
			String aimString,int theme,int weather,
			int dropCharacter,int height,
			int fromDensity,int toDensity,
			double movement,
			int movementSpeed,
			double randomMovement,
			int vsDiff
			,int icon_l
			,int icon_a
			,int icon_t
			,boolean presents,
			boolean friends,
			boolean bombs) {
		super();
		this.weather = weather;
		this.aimGold = aimGold;
		this.aimSilver = aimSilver;
		this.aimBronze = aimBronze;
		this.aimString = aimString;
		this.fromDensity = fromDensity;
		this.height=height;
		this.mode = mode;
		this.movement = movement;
		this.movementSpeed = movementSpeed;
		this.name = name;
		this.randomMovement = randomMovement;
		this.theme = theme;
		this.toDensity = toDensity;
		this.vsDiff=vsDiff;
		this.icon_l=icon_l;
		this.icon_t=icon_t;
		this.icon_a=icon_a;
		this.bombs=bombs;
		this.friends=friends;
		this.presents=presents;
		this.dropChar=dropCharacter;
	}
	public boolean isBombs() {
		return bombs;
	}
	public void setBombs(boolean bombs) {
		this.bombs = bombs;
	}
	public boolean isPresents() {
		return presents;
	}
	public void setPresents(boolean presents) {
		this.presents = presents;
	}
	public boolean isFriends() {
		return friends;
	}
	public void setFriends(boolean friends) {
		this.friends = friends;
	}
	public int getDropChar() {
		return dropChar;
	}
	public void setDropChar(int dropChar) {
		this.dropChar = dropChar;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getBest() {
		return best;
	}
	public void setBest(int best) {
		this.best = best;
		
		// Mayhem mode never changes the medal here. In the other modes the medal is never reset: a
		// best below bronze keeps whatever medal was set before.
		if (this.mode!=MODE_MAYHEM && this.mode!=MODE_TIME)
		{
			// Score-like modes reward a higher best, and the tests are strict. With gold 500,
			// silver 300 and bronze 100, a best of 400 gives silver and a best of exactly 500 also
			// gives silver.
			if (best > this.aimGold)
				this.medal=MEDAL_GOLD;
			else
			if (best > this.aimSilver)
				this.medal=MEDAL_SILVER;
			else
			if (best > this.aimBronze)
				this.medal=MEDAL_BRONZE;
		}
		else
			if (this.mode==MODE_TIME)
			{
				// In time mode best is divided by 1000 with integer truncation, and the result is
				// subtracted from aimBronze, so a smaller diff is better. With bronze 120, silver
				// 90, gold 60 and best 45500, diff is 120 - 45 = 75, which is silver.
				int diff = aimBronze-(best/1000);
				if (diff < this.aimGold)
					this.medal=MEDAL_GOLD;
				else
				if (diff < this.aimSilver)
					this.medal=MEDAL_SILVER;
				else
				if (diff < this.aimBronze)
					this.medal=MEDAL_BRONZE;
			}
	}
	/**
	 * Only this setter can lower a medal or give one in Mayhem mode, because setBest never clears
	 * it and skips Mayhem.
	 */
	public void setMedal(int medal) {
		this.medal = medal;
	}
	public int getCompleteIcon() {
		return icon_t;
	}
	public void setCompleteIcon(int icon) {
		this.icon_t = icon;
	}
	public int getMedal() {
		return this.medal;
	}
	/**
	 * Any medal value outside 1..3 yields 0, meaning no image.
	 */
	public int getMedalImg() {
		int r=0;
		switch (this.medal)
		{
			case 0:
				break;
			case MEDAL_BRONZE:
				r= MEDAL_IMG_BRONZE;
				break;
			case MEDAL_SILVER:
				r= MEDAL_IMG_SILVER;
				break;
			case MEDAL_GOLD:
				r= MEDAL_IMG_GOLD;
				break;
		}
		return r;
	}
	/**
	 * An unknown status shows the locked icon, the same as STATUS_LOCKED.
	 */
	public int getIcon() {
		int imgId;
		switch (this.status)
		{
			case STATUS_LOCKED:
				imgId=icon_l;
				break;
			case STATUS_UNLOCKED:
				imgId=icon_a;
				break;
			case STATUS_COMPLETE:
				imgId=icon_t;
				break;
			default:
				imgId=icon_l;	
		}
		return imgId;
	}
	public int getUnLockedIcon() {
		return icon_a;
	}
	public void setUnLockedIcon(int value) {
		this.icon_a = value;
	}	
	public int getLockedIcon() {
		return icon_l;
	}
	public void setLockedIcon(int value) {
		this.icon_l = value;
	}
	public String getName() {
		// The stored name is kept and comes back once the status changes.
		String s=name;
		if (status==STATUS_LOCKED)
				s="Locked";
		return s;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getAimGold() {
		return aimGold;
	}
	public int getAimSilver() {
		return aimSilver;
	}
	public int getAimBronze() {
		return aimBronze;
	}
	public String getAimString() {
		String s=aimString;
		// A locked level hides its goal text, just as getName hides its name.
		if (status==STATUS_LOCKED)
		{
			s="???";
		}
		return s;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getFromDensity() {
		return fromDensity;
	}
	public void setFromDensity(int fromDensity) {
		this.fromDensity = fromDensity;
	}
	public int getToDensity() {
		return toDensity;
	}
	public void setToDensity(int toDensity) {
		this.toDensity = toDensity;
	}
	public int getMovementSpeed() {
		return movementSpeed;
	}
	public void setMovementSpeed(int movementSpeed) {
		this.movementSpeed = movementSpeed;
	}
	public double getMovement() {
		return movement;
	}
	public void setMovement(double movement) {
		this.movement = movement;
	}
	public double getRandomMovement() {
		return randomMovement;
	}
	public void setRandomMovement(double randomMovement) {
		this.randomMovement = randomMovement;
	}
	public int getVsDiff() {
		return vsDiff;
	}
	public void setVsDiff(int vsDiff) {
		this.vsDiff = vsDiff;
	}
	public int getTheme() {
		return theme;
	}
	public void setTheme(int theme) {
		this.theme = theme;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getBestString() {
		String s = "";
		// Until the level is complete the string stays empty, so a row shows no best line.
		if (this.status!=STATUS_COMPLETE)
		{
			//ignore
		}
		else
		{
			switch (mode)
			{
				case MODE_FRIENDS:
					s="Your Best: " + this.best + " rescued";
					break;
				case MODE_SCORE:
				case MODE_MAYHEM:
					s="Your Best: " + this.best + " points";
					break;
				case MODE_TIME:
					// This is the same diff that setBest uses. With aimBronze 120 and best 45500
					// it shows "Your Best: 75 seconds".
					int diff = aimBronze - this.best/1000;
					s="Your Best: " + diff + " seconds";
					break;
				// Modes with no case of their own, such as MODE_CPURACE, show the raw best with no
				// unit.
				default:
					s="Your Best: " + this.best;
			}
		}
		return s;
		
	}
	
}
