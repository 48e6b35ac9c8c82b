/*
 * Shows one local high-score table at a time. The database is opened in onCreate and closed in
 * onDestroy, staying open in between because every spinner selection runs a new query.
 * onItemSelected maps the spinner position to a difficulty key, fetches that table and hands the
 * cursor to a new list adapter.
 */
package au.com.norlenex.abduction;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

/**
 * Local high scores. The spinner picks one of the tables SelectGame stores, in the order of
 * R.array.highscoretypes, and the list shows its scores, best first.
 */
public class HighScores extends ListActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * The difficulty keys SelectGame stores each table under, in the spinner's order.
	 */
	private static final int[] DIFFICULTIES = {6000, 12000, 18000, -1, -2};
	/**
	 * Held open for the whole life of the activity, because every selection queries it.
	 */
	private DbAdaptor mdb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.highscores);

		mdb = new DbAdaptor(this);
		mdb.open();

		Spinner spinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.highscoretypes, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

        ImageButton back = (ImageButton) findViewById(R.id.backbutton);
        back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	finish();
                }
            });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mdb.close();
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// position indexes DIFFICULTIES directly, so R.array.highscoretypes can hold at most five
		// entries. For example, the fourth entry (position 3) fetches key -1.
		Cursor c = mdb.fetchHighScores(DIFFICULTIES[position]);
		// The activity now manages this cursor's lifecycle along with its own; each selection adds
		// another managed cursor.
		startManagingCursor(c);
		// Columns map in order: KEY_NAME goes to R.id.name and KEY_SCORE to R.id.score.
		// SimpleCursorAdapter also needs the cursor to carry an _id column.
		setListAdapter(new SimpleCursorAdapter(this, R.layout.highscore_row, c,
				new String[] {DbAdaptor.KEY_NAME, DbAdaptor.KEY_SCORE}, new int[] {R.id.name, R.id.score}));
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
