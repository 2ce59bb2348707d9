/*
 * Hosts the local album picker. It starts with an album list fragment in fragment_container and
 * lets the fragments read the pick type and the selection list through the ISelect callbacks. The
 * caller passes both in an Intent built by newIntent. It gets the selection back as RESULT_OK with
 * the list under RESULT_INTENT_PARAM, or gets RESULT_CANCELED. Pressing back while the photo
 * fragment is shown swaps the list fragment back in instead of leaving.
 */
package com.lanrorex.enong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalberel.enong.fragment.AlbumListFragment;
import com.jalberel.enong.fragment.AlbumPhotoFragment;
import com.lanrorex.enong.R;

import java.util.ArrayList;

public class LocalAlbumActivity extends FragmentActivity implements
		AlbumPhotoFragment.ISelect {

	public static final int TYPE_CHOOSE_ONE = 1;
	public static final int TYPE_CHOOSE_FEW = 2;
	public static final int TYPE_CHOOSE_THREE = 3;
	/**
	 * Not final, so this is a mutable static shared by every instance, unlike the constants above.
	 */
	public static int CHOOSE_MAX_NUM = 4;

	public static final String RESULT_INTENT_PARAM = "selectList";
	public static final String FRAGMENT_ALBUMLIST_TAG = "AlbumListFragment";
	public static final String FRAGMENT_ALBUMPHOTO_TAG = "AlbumPhotoFragment";

	private int type;
	/**
	 * Set by onCreate from the Intent, where a missing extra becomes an empty list; pickDone may
	 * replace it with the event's list.
	 */
	private ArrayList<String> selectList;

	public static Intent newIntent(Context context, int type,
			ArrayList<String> selectList) {
		Intent i = new Intent(context, LocalAlbumActivity.class);
		i.putExtra("type", type);
		i.putExtra(RESULT_INTENT_PARAM, selectList);

		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_album);

		if (getIntent() != null) {
			// Defaults to 0 when no type was passed, and 0 matches none of the TYPE_CHOOSE
			// constants.
			type = getIntent().getIntExtra("type", 0);
			selectList = getIntent().getStringArrayListExtra(
					RESULT_INTENT_PARAM);

			if (selectList == null) {
				selectList = new ArrayList<String>();
			}
		}
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_container, AlbumListFragment.newInstance(),
						FRAGMENT_ALBUMLIST_TAG).commit();
	}

	@Override
	public void onBackPressed() {
		// Whether the photo fragment exists by tag decides the step: on the photo step, back
		// replaces it with a fresh list fragment.
		if (getSupportFragmentManager().findFragmentByTag(
				FRAGMENT_ALBUMPHOTO_TAG) != null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_container,
							AlbumListFragment.newInstance(),
							FRAGMENT_ALBUMLIST_TAG).commit();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public ArrayList<String> getSelect() {
		return selectList;
	}

	@Override
	public void changed() {

	}

	@Override
	public void selectDone() {
		Intent i = new Intent();
		i.putStringArrayListExtra(RESULT_INTENT_PARAM, selectList);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void selectCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	public static class PickDoneEvent {
		public static final int TYPE_BACK = 1;
		public static final int TYPE_DONE = 2;
		public ArrayList<String> selectList;
		public int type;

		public PickDoneEvent(ArrayList<String> selectList, int type) {
			this.selectList = selectList;
			this.type = type;
		}
	}

	/**
	 * Takes the event's list as the selection. The event type is compared with TYPE_CHOOSE_FEW and
	 * TYPE_CHOOSE_ONE, which share the values 2 and 1 with TYPE_DONE and TYPE_BACK. So a done
	 * event returns the result, and a back event only refreshes an open photo fragment.
	 */
	public void pickDone(PickDoneEvent pickDoneEvent) {
		selectList = pickDoneEvent.selectList;
		if (pickDoneEvent.type == TYPE_CHOOSE_FEW) {
			selectDone();
		} else if (pickDoneEvent.type == TYPE_CHOOSE_ONE) {
			if (getSupportFragmentManager().findFragmentByTag(
					FRAGMENT_ALBUMPHOTO_TAG) != null) {
				AlbumPhotoFragment albumPhotoFragment = (AlbumPhotoFragment) getSupportFragmentManager()
						.findFragmentByTag(FRAGMENT_ALBUMPHOTO_TAG);
				albumPhotoFragment.notifyToRefresh();
			}
		}
	}

}
