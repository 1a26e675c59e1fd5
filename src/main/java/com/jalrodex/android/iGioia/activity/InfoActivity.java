/*
 * Shows the info layout with no title bar, requesting that feature before setContentView as
 * Android requires; MainActivity opens it from infoOnClick.
 */
package com.jalrodex.android.iGioia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.jalrodex.android.iGioia.R;

public class InfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info);
	}
}
