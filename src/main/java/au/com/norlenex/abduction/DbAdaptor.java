/*
 * Stores a game's data in one SQLite database: high scores, the last name entered, options, player
 * profiles, and each profile's level progress and unlocks. It can also back a profile up to
 * external storage as three serialized files. open must run before any query method, because every
 * one of them uses the database handle that open sets. addProfile and setActiveProfile clear every
 * active flag before writing. exportProfile writes the profile, its unlock list and its progress
 * array to name.profbak, .profbak1 and .profbak2. importProfiles reads each .profbak with its two
 * companion files, adds the profile as a new active row, and replays its unlocks and progress
 * through the submit methods.
 */
package au.com.norlenex.abduction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class DbAdaptor {

    // High Scores
    public static final String KEY_ROWID = "_id";
    /**
     * KEY_NAME, KEY_ONAME and KEY_PROFILE_NAME all resolve to the same column name "name", so any
     * of them works against the tables that have that column.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_SCORE = "score";
    public static final String KEY_DIFFICULTY = "difficulty";

    // Last names
    public static final String KEY_ONAME = "name";

    // Profiles
    public static final String KEY_PROFILE_NAME = "name";
    /**
     * Active is stored as the integer 1 or 0; getProfiles treats only 1 as true.
     */
    public static final String KEY_PROFILE_ACTIVE = "active";
    public static final String KEY_PROFILE_CHARACTER = "character";

    // Game Progress
    public static final String KEY_PROGRESS_PROFILEID = "profile";
    /**
     * GameProgress splits this code into a type (the thousands) and a sub-type (the remainder).
     */
    public static final String KEY_PROGRESS_LEVELCODE = "levelcode";
    public static final String KEY_PROGRESS_COMPLETE = "complete";
    public static final String KEY_PROGRESS_BEST = "best";

    // Options
    public static final String KEY_OVALUE = "value";

    // Unlock
    public static final String KEY_UNLOCKABLES_PROFILEID = "profile";
    public static final String KEY_UNLOCKABLES_CODE = "unlockable";

    private static final String TAG = "DbAdapter";
    /**
     * Both stay null until open runs, so calling a query method before open fails on mDb.
     */
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * Database creation sql statements
     */
    private static final String DATABASE_NAME = "data";
    private static final String DATABASE_HIGHSCRORES = "cowhighscore";
    private static final String DATABASE_NAMETABLE = "cowlastname";
    private static final String DATABASE_OPTIONSTABLE = "cowoptions";
    private static final String DATABASE_PROFILETABLE = "cowprofile";
    private static final String DATABASE_PROGRESSTABLE = "cowprogress";
    private static final String DATABASE_UNLOCKABLESTABLE = "cowunlocks";

    /**
     * One table holds the scores for every difficulty; cleanUpScores trims each difficulty to
     * MAX_SCORES rows.
     */
    private static final String CREATE_HIGHSCRORES =
            "create table " + DATABASE_HIGHSCRORES + " (_id integer primary key autoincrement, "
                    + "name text not null, score integer not null, difficulty integer not null);";

    private static final String CREATE_LASTNAME =
            "create table " + DATABASE_NAMETABLE + " (_id integer primary key autoincrement, "
                    + "name text not null);";

    /**
     * Options are stored one row per option name with an integer value; booleans are written as 1
     * or 0, and calibration is written scaled by 1000.
     */
    private static final String CREATE_OPTIONS =
            "create table " + DATABASE_OPTIONSTABLE + " (_id integer primary key autoincrement, "
                    + "name String not null, value integer not null);";

    private static final String CREATE_PROFILE =
            "create table " + DATABASE_PROFILETABLE + " (_id integer primary key autoincrement, "
                    + "name String not null, character integer not null, active integer not null);";

    /**
     * submitGameProgress always writes complete as 1, and getGameProgress reads only levelcode and
     * best.
     */
    private static final String CREATE_GAMEPROGRESS =
            "create table " + DATABASE_PROGRESSTABLE + " (_id integer primary key autoincrement, "
                    + "profile integer not null, levelcode integer not null, complete integer not null, best integer not null);";

    private static final String CREATE_UNLOCKABLES =
            "create table " + DATABASE_UNLOCKABLESTABLE + " (_id integer primary key autoincrement, "
                    + "profile integer not null, unlockable integer not null);";

    /**
     * When this is higher than the version stored in the file, SQLiteOpenHelper calls onUpgrade
     * instead of onCreate.
     */
    private static final int DATABASE_VERSION = 8;

    private final Context mCtx;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            // SQLiteOpenHelper runs this only when the database file does not exist yet, so all
            // six tables are created together in that single pass.
            db.execSQL(CREATE_HIGHSCRORES);
            db.execSQL(CREATE_LASTNAME);
            db.execSQL(CREATE_OPTIONS);
            db.execSQL(CREATE_PROFILE);
            db.execSQL(CREATE_GAMEPROGRESS);
            db.execSQL(CREATE_UNLOCKABLES);
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs the version change; no table is altered or recreated here.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion);
        }
    }

	/**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public DbAdaptor(Context ctx) {
        // Only keeps the context; no database is touched until open.
        this.mCtx = ctx;
    }

    /**
     * Open the database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     *
     * @return this (self reference, allowing this to be chained in an
     *         initialisation call)
     * @throws android.database.SQLException if the database could be neither
     *         opened or created
     */
    public DbAdaptor open() throws android.database.SQLException {
        // Each call builds a new helper. The first getWritableDatabase on a device creates the
        // file and runs onCreate.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper closes the database it opened; mDb must not be used again until open
        // runs.
        mDbHelper.close();
    }

    /**
     * Store a high score, remember the name as the last one entered and
     * trim the scores of that difficulty to the top ten.
     *
     * @param name the player's name
     * @param score the score reached
     * @param diff the difficulty played
     * @return rowId or -1 if failed
     */
    public long enterHighScore(String name, int score, int diff) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_SCORE, score);
        initialValues.put(KEY_DIFFICULTY, diff);

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long res = mDb.insert(DATABASE_HIGHSCRORES, null, initialValues);

        // Emptying the table first keeps at most one remembered name, which getLastName reads
        // back.
        mDb.delete(DATABASE_NAMETABLE, null, null);
        initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        mDb.insert(DATABASE_NAMETABLE, null, initialValues);
        // clean up
        cleanUpScores(diff);
        // Returns the inserted row id even when cleanUpScores has just deleted that row. For
        // example, an eleventh score lower than the other ten is inserted and then trimmed away.
        return res;
    }

    /**
     * Delete the high score with the given rowId
     *
     * @param rowId id of score to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteScore(long rowId) {
    	// Returns true only if at least one row with that _id was removed.
    	return mDb.delete(DATABASE_HIGHSCRORES, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * The projection fixes the column indexes read below: 0 is id, 1 is name, 2 is character, 3 is
     * active.
     */
    public Profile[] getProfiles()
    {
        ArrayList<Profile> profiles = new ArrayList<Profile>();
        Cursor c = mDb.query(DATABASE_PROFILETABLE, new String[] { KEY_ROWID, KEY_PROFILE_NAME, KEY_PROFILE_CHARACTER, KEY_PROFILE_ACTIVE },
                             null, null, null, null, null);

        if(c.getCount() != 0)
        {
            while(c.moveToNext())
            {
                Profile p = new Profile(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3) == 1);
                profiles.add(p);
            }
        }
        c.close();
        return profiles.toArray(new Profile[0]);
    }

    /**
     * Returns null when no row is active. If several rows have active=1, the loop leaves the last
     * one the cursor returns.
     */
    public Profile getActiveProfile()
    {
        Profile profile = null;
        Cursor c = mDb.query(DATABASE_PROFILETABLE, new String[] { KEY_ROWID, KEY_PROFILE_NAME, KEY_PROFILE_CHARACTER },
                        KEY_PROFILE_ACTIVE + "=1", null, null, null, null);

        if(c.getCount() != 0)
        {
            while(c.moveToNext())
            {
                // Active is passed as true because the query only selects rows with active=1.
                profile = new Profile(c.getInt(0), c.getString(1), c.getInt(2), true);
            }
        }
        c.close();
        return profile;
    }

    /**
     * Every row is deactivated first, so an active new profile ends up as the only active row. p's
     * id is not written; the table assigns a new _id, which importProfiles recovers through
     * getActiveProfile.
     */
    public void addProfile(Profile p)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PROFILE_NAME, p.getName());
        initialValues.put(KEY_PROFILE_ACTIVE, p.isActive() ? 1 : 0);
        initialValues.put(KEY_PROFILE_CHARACTER, p.getCharacter());
        clearActiveProfiles();
        mDb.insert(DATABASE_PROFILETABLE, null, initialValues);
    }

    /**
     * Matches the row by p.getId() and overwrites name, active and character. Unlike addProfile,
     * it does not clear other active rows.
     */
    public void updateProfile(Profile p)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PROFILE_NAME, p.getName());
        initialValues.put(KEY_PROFILE_ACTIVE, p.isActive() ? 1 : 0);
        initialValues.put(KEY_PROFILE_CHARACTER, p.getCharacter());
        mDb.update(DATABASE_PROFILETABLE, initialValues, KEY_ROWID + "=" + p.getId(), null);
    }

    /**
     * The clear has to come before the update; the other order would reset the chosen row as well.
     */
    public void setActiveProfile(Profile p)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PROFILE_ACTIVE, 1);
        clearActiveProfiles();
        mDb.update(DATABASE_PROFILETABLE, initialValues, KEY_ROWID + "=" + p.getId(), null);
    }

    public void clearActiveProfiles()
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PROFILE_ACTIVE, 0);
        // Only rows with active=1 change; the return count of updated rows is ignored.
        mDb.update(DATABASE_PROFILETABLE, initialValues, "active=1", null);
    }

    /**
     * Returns an empty string when no name has been stored yet.
     */
    public String getLastName()
    {
        String name = "";
        Cursor c = mDb.query(DATABASE_NAMETABLE, new String[] { KEY_ONAME }, null, null, null, null, null);
        if(c.getCount() != 0)
        {
            c.moveToFirst();
            name = c.getString(0);
        }
        c.close();
        return name;
    }

    /**
     * Options missing from the table keep OptionsSet's own values, and rows with unknown names are
     * skipped.
     */
    public OptionsSet getOptions()
    {
        OptionsSet os = new OptionsSet();
        Cursor c = mDb.query(DATABASE_OPTIONSTABLE, new String[] { KEY_ONAME, KEY_OVALUE }, null, null, null, null, null);
        if(c.getCount() != 0)
        {
            while(c.moveToNext())
            {
                final String name = c.getString(0);
                if("vibrate".equals(name))
                {
                    os.setVibrate(c.getInt(1) == 1);
                }
                else if("sound".equals(name))
                {
                    os.setSound(c.getInt(1) == 1);
                }
                else if("sensitivity".equals(name))
                {
                    os.setSensitivity(c.getInt(1));
                }
                else if("detail".equals(name))
                {
                    os.setDetail(c.getInt(1));
                }
                else if("calibration".equals(name))
                {
                    // The stored value is thousandths, so a stored 250 becomes an offset of 0.25.
                    os.setCalibrationOffset(c.getInt(1) / 1000f);
                }
            }
        }
        c.close();
        return os;
    }

    /**
     * Every row but the calibration row is replaced, so a calibration saved by saveCalibration
     * stays. The same ContentValues is reused; each put replaces the previous name and value.
     */
    public void saveOptions(OptionsSet os)
    {
        // After this call the table holds one row each for vibrate, sound, sensitivity and detail,
        // plus any existing calibration row.
        mDb.delete(DATABASE_OPTIONSTABLE, KEY_ONAME+"<>?", new String[] { "calibration" });
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ONAME, "vibrate");
        initialValues.put(KEY_OVALUE, os.isVibrate() ? 1 : 0);
        mDb.insert(DATABASE_OPTIONSTABLE, null, initialValues);
        initialValues.put(KEY_ONAME, "sound");
        initialValues.put(KEY_OVALUE, os.isSound() ? 1 : 0);
        mDb.insert(DATABASE_OPTIONSTABLE, null, initialValues);
        initialValues.put(KEY_ONAME, "sensitivity");
        initialValues.put(KEY_OVALUE, os.getSensitivity());
        mDb.insert(DATABASE_OPTIONSTABLE, null, initialValues);
        initialValues.put(KEY_ONAME, "detail");
        initialValues.put(KEY_OVALUE, os.getDetail());
        mDb.insert(DATABASE_OPTIONSTABLE, null, initialValues);
    }

    public void saveCalibration(OptionsSet os)
    {
        mDb.delete(DATABASE_OPTIONSTABLE, KEY_ONAME+"='calibration'", null);
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ONAME, "calibration");
        // The int cast truncates toward zero. For example, 0.1234 × 1000 = 123.4 is stored as 123,
        // and getOptions reads it back as 0.123.
        initialValues.put(KEY_OVALUE, (int)(os.getCalibrationOffset() * 1000f));
        mDb.insert(DATABASE_OPTIONSTABLE, null, initialValues);
    }

    /**
     * Used both by cleanUpScores to trim each difficulty and by minScore to decide whether the
     * table is full.
     */
    private static final int MAX_SCORES = 10;

    /**
     * The caller owns the returned cursor and must close it. Its rows are id, name and score,
     * highest score first.
     */
    public Cursor fetchHighScores(int diff) {
        return mDb.query(DATABASE_HIGHSCRORES, new String[] {
        		KEY_ROWID, KEY_NAME, KEY_SCORE }, KEY_DIFFICULTY + "=" + diff, null, null, null, KEY_SCORE
                    + " DESC");
    }

    /**
     * Returns 0 while a difficulty has fewer than MAX_SCORES rows, so any score qualifies.
     * Otherwise it returns the lowest stored score. For example, with ten scores whose lowest is
     * 500, it returns 500.
     */
    public int minScore(int diff) {
    	int min = 0;
    	// if < 10 scores recorded reutrn 0
    	Cursor c = mDb.query(DATABASE_HIGHSCRORES, new String[] { KEY_ROWID }, KEY_DIFFICULTY + "=" + diff, null, null, null, null);
    	if(c.getCount() < MAX_SCORES)
    	{
    		min = 0;
    		c.close();
    	}
    	else
    	{
    		c.close();
    		c = mDb.query(DATABASE_HIGHSCRORES, new String[] { KEY_SCORE }, KEY_DIFFICULTY + "=" + diff, null, null, null, KEY_SCORE + " ASC");
    		c.moveToFirst();
    		min = c.getInt(0);
    		c.close();
    	}
        return min;
    }

    /**
     * Ties share a place because only strictly higher scores are counted. With stored 900, 800 and
     * 800, a score of 800 has one higher score, so it gets position 2.
     */
    public int getPosition(int score, int diff) {
    	int p = 0;
    	// position is one more than the number of higher scores
    	Cursor c = mDb.query(DATABASE_HIGHSCRORES, new String[] { KEY_ROWID }, KEY_DIFFICULTY + "=" + diff + " AND " + KEY_SCORE + ">" + score, null, null, null, null);
    	p = c.getCount();
    	p++;
    	c.close();
    	return p;
    }

    /**
     * This keeps only the MAX_SCORES highest scores for one difficulty and returns how many rows
     * were removed. When scores are tied at the last place, the query does not fix which of them is
     * kept.
     */
    public int cleanUpScores(int diff)
    {
    	// The subquery picks the ids of the top MAX_SCORES scores for diff. The outer condition
    	// limits deletion to rows of that same difficulty, so other difficulties are untouched.
    	return mDb.delete(DATABASE_HIGHSCRORES, KEY_ROWID + " NOT IN (SELECT " + KEY_ROWID + " FROM " + DATABASE_HIGHSCRORES + " WHERE " + KEY_DIFFICULTY + "=" + diff
    			+ " order by " + KEY_SCORE + " desc limit " + MAX_SCORES + ") AND " + KEY_DIFFICULTY + "=" + diff, null);
    }

    /**
     * Only the profile's id is used to select rows.
     */
    public GameProgress[] getGameProgress(Profile p)
    {
        ArrayList<GameProgress> progress = new ArrayList<GameProgress>();
        Cursor c = mDb.query(DATABASE_PROGRESSTABLE, new String[] { KEY_PROGRESS_LEVELCODE, KEY_PROGRESS_BEST },
                             KEY_PROGRESS_PROFILEID +"=" + p.getId(), null, null, null, null);
        if(c.getCount() != 0)
        {
            while(c.moveToNext())
            {
                GameProgress gp = new GameProgress(c.getInt(0), c.getInt(1));
                progress.add(gp);
            }
        }
        c.close();
        return progress.toArray(new GameProgress[0]);
    }

    /**
     * Inserts a row on the first result for a level. After that, the row changes only when result
     * is strictly greater than the stored best. For example, with a stored best of 300, a result
     * of 250 or 300 leaves the row unchanged.
     */
    public void submitGameProgress(Profile p, int levelCode, int result)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PROGRESS_PROFILEID, p.getId());
        initialValues.put(KEY_PROGRESS_LEVELCODE, levelCode);
        initialValues.put(KEY_PROGRESS_COMPLETE, 1);
        initialValues.put(KEY_PROGRESS_BEST, result);

        Cursor c = mDb.query(DATABASE_PROGRESSTABLE, new String[] { KEY_ROWID, KEY_PROGRESS_BEST },
                             KEY_PROGRESS_PROFILEID +"=" + p.getId() + " AND " + KEY_PROGRESS_LEVELCODE + "=" + levelCode,
                             null, null, null, null);
        if(c.getCount() == 0)
        {
            c.close();
            mDb.insert(DATABASE_PROGRESSTABLE, null, initialValues);
        }
        else
        {
            c.moveToFirst();
            int id = c.getInt(0);
            int best = c.getInt(1);
            c.close();
            if(result > best)
            {
                mDb.update(DATABASE_PROGRESSTABLE, initialValues, KEY_ROWID + "=" + id, null);
            }
        }
    }

    public ArrayList<Integer> getUnlockablesList(Profile p)
    {
        ArrayList<Integer> unlockables = new ArrayList<Integer>();
        Cursor c = mDb.query(DATABASE_UNLOCKABLESTABLE, new String[]{KEY_UNLOCKABLES_CODE}, KEY_UNLOCKABLES_PROFILEID + "=" + p.getId(), null, null, null, null);
        if(c.getCount() != 0)
        {
            while(c.moveToNext())
            {
                unlockables.add(c.getInt(0));
            }
        }
        c.close();
        return unlockables;
    }

    /**
     * Inserts only when this profile does not already have the code, so repeated submissions add a
     * single row.
     */
    public void submitUnlockable(Profile p, int unlockCode)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_UNLOCKABLES_PROFILEID, p.getId());
        initialValues.put(KEY_UNLOCKABLES_CODE, unlockCode);
        Cursor c = mDb.query(DATABASE_UNLOCKABLESTABLE, new String[]{KEY_ROWID}, KEY_UNLOCKABLES_PROFILEID+"="+p.getId()+" AND "+KEY_UNLOCKABLES_CODE+"="+unlockCode, null, null, null, null);
        if(c.getCount() == 0)
        {
            c.close();
            mDb.insert(DATABASE_UNLOCKABLESTABLE, null, initialValues);
        }
        else
        {
            c.close();
        }
    }

    /**
     * Removes progress, the profile row and unlocks that share the profile's id.
     */
    public void deleteProfile(Profile p)
    {
        mDb.delete(DATABASE_PROGRESSTABLE, KEY_PROGRESS_PROFILEID + "=" + p.getId(), null);
        mDb.delete(DATABASE_PROFILETABLE, KEY_ROWID + "=" + p.getId(), null);
        mDb.delete(DATABASE_UNLOCKABLESTABLE, KEY_UNLOCKABLES_PROFILEID + "=" + p.getId(), null);
    }

    /**
     * Returns false if external storage is not reported mounted, the backup directory cannot be
     * made, or any write throws IOException. File names come from the profile name, so two
     * profiles with the same name overwrite each other's files.
     */
    public boolean exportProfile(Profile p)
    {
        File sdCard;
        File dir;
        File writeFile, writeFile2, writeFile3;
        FileOutputStream fos;
        FileOutputStream fos2;
        FileOutputStream fos3;
        String storage_state;
        ObjectOutputStream oos;
        ObjectOutputStream oos2;
        ObjectOutputStream oos3;

        storage_state = Environment.getExternalStorageState();
        if(!storage_state.contains(Environment.MEDIA_MOUNTED)) return false;
        //get the SDCard directory
        sdCard = Environment.getExternalStorageDirectory();
        //get the backup directory
        dir = new File (sdCard, "abduction_backups");
        try
        {
            if(!dir.exists())
            {
                if(!dir.mkdir()) return false;
            }
            writeFile = new File(dir, p.getName() + ".profbak");
            // createNewFile returns false if the file exists; that result is ignored, and
            // FileOutputStream then truncates the old content.
            writeFile.createNewFile();
            fos = new FileOutputStream(writeFile);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(p);
            oos.close();
            fos.close();
            writeFile2 = new File(dir, p.getName() + ".profbak1");
            writeFile2.createNewFile();
            fos2 = new FileOutputStream(writeFile2);
            oos2 = new ObjectOutputStream(fos2);
            // An ArrayList of Integer is written here and a GameProgress array below;
            // importProfiles casts to exactly these types, and isBackupClass admits them.
            oos2.writeObject(getUnlockablesList(p));
            oos2.close();
            fos2.close();
            writeFile3 = new File(dir, p.getName() + ".profbak2");
            writeFile3.createNewFile();
            fos3 = new FileOutputStream(writeFile3);
            oos3 = new ObjectOutputStream(fos3);
            oos3.writeObject(getGameProgress(p));
            oos3.close();
            fos3.close();
            return true;
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true whenever the backup directory exists, including when it holds no .profbak
     * files. A missing companion file raises an IOException that ends the loop and returns false,
     * while profiles imported before it remain.
     */
    public boolean importProfiles()
    {
        File sdCard;
        File dir;
        File readFile2, readFile3;
        FileInputStream fis;
        FileInputStream fis2;
        FileInputStream fis3;
        String storage_state;
        ObjectInputStream ois;
        ObjectInputStream ois2;
        ObjectInputStream ois3;
        Profile p;
        ArrayList<Integer> unlockables;
        GameProgress[] gps;

        storage_state = Environment.getExternalStorageState();
        if(!storage_state.contains(Environment.MEDIA_MOUNTED)) return false;
        //get the SDCard directory
        sdCard = Environment.getExternalStorageDirectory();
        //get the backup directory
        dir = new File (sdCard, "abduction_backups");
        try
        {
            if(dir.exists())
            {
                File[] flist = dir.listFiles(new FileListFilter());
                for(File f : flist)
                {
                    fis = new FileInputStream(f);
                    // Each stream goes through openBackupStream, so a class outside isBackupClass
                    // causes InvalidClassException, an IOException, and the method returns false.
                    ois = openBackupStream(fis);
                    p = (Profile)ois.readObject();
                    ois.close();
                    fis.close();
                    // The companion names are derived by appending to the full file name, giving
                    // name.profbak1 and name.profbak2, which match what exportProfile writes.
                    readFile2 = new File(dir, f.getName() + "1");
                    fis2 = new FileInputStream(readFile2);
                    ois2 = openBackupStream(fis2);
                    unlockables = (ArrayList<Integer>)ois2.readObject();
                    ois2.close();
                    fis2.close();
                    readFile3 = new File(dir, f.getName() + "2");
                    fis3 = new FileInputStream(readFile3);
                    ois3 = openBackupStream(fis3);
                    gps = (GameProgress[])ois3.readObject();
                    ois3.close();
                    fis3.close();
                    // Setting active before addProfile makes the new row the only active one.
                    // getActiveProfile then returns it with its newly assigned _id, which the
                    // submit calls below need.
                    p.setId(0);
                    p.setActive(true);
                    addProfile(p);
                    p = getActiveProfile();
                    for(Integer ik : unlockables)
                    {
                        submitUnlockable(p, ik);
                    }
                    for(GameProgress g : gps)
                    {
                        submitGameProgress(p, g.getLevelCode(), g.getBest());
                    }
                }
                return true;
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        catch(ClassNotFoundException cnf)
        {
            cnf.printStackTrace();
        }
        return false;
    }

    /**
     * resolveClass runs for each class descriptor in the stream, so a name rejected by
     * isBackupClass fails before that class is resolved.
     */
    private static ObjectInputStream openBackupStream(InputStream in) throws IOException
    {
        return new ObjectInputStream(in)
        {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                String name = desc.getName();
                if(!isBackupClass(name))
                {
                    throw new InvalidClassException(name, "Unexpected class in profile backup");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Admits names in the app's package, arrays of them (the "[L" prefix), and primitive arrays,
     * whose names are two characters such as "[I". It also admits ArrayList, Integer, Number
     * (Integer's serialized superclass) and String.
     */
    private static boolean isBackupClass(String name)
    {
        final String pkg = "au.com.norlenex.abduction.";
        return name.startsWith(pkg)
                || name.startsWith("[L" + pkg)
                || (name.length() == 2 && name.charAt(0) == '[')
                || name.equals("java.util.ArrayList")
                || name.equals("java.lang.Integer")
                || name.equals("java.lang.Number")
                || name.equals("java.lang.String");
    }

    /**
     * Only names ending in .profbak pass, so the .profbak1 and .profbak2 companions are not listed
     * as separate backups.
     */
    class FileListFilter implements FilenameFilter
    {
        public FileListFilter()
        {
        }

        public boolean accept(File dir, String name)
        {
            return name.endsWith(".profbak");
        }
    }
}
