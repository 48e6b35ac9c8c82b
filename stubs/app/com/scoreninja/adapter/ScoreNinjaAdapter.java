package com.scoreninja.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the online score board's client, which no registry serves. It posts nothing:
 * show logs the score with its board's app id, so a run can see what would have been posted.
 */
public class ScoreNinjaAdapter {
	private static final String TAG = "ScoreNinjaAdapter";
	private final String appId;

	public ScoreNinjaAdapter(Context context, String appId, String secret) {
		this.appId = appId;
	}

	public void show(int score) {
		Log.i(TAG, "Score " + score + " for board " + appId);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
