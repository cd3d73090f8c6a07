/*
 * Hosts the app in one container: a fresh launch shows the loading dialog, and the dialog's show
 * listener adds the book list fragment into that container. The fields hold state that the
 * fragments share: the cached tile icons and a static counter that paces interstitial ads.
 */
package com.aldenex.informer;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.aldenex.informer.fragments.ListInformerFragment;
import com.aldenex.informer.parovarka.R;

import java.util.ArrayList;

public class RootActivity extends Activity {
	private ListInformerFragment listInformerFragment;
	private FragmentTransaction ft;
	public LoadingDialog loadingDialog;
	/**
	 * Null until ListInformerFragment loads or restores it; entries follow book order.
	 */
	public ArrayList<Drawable> listIcons;
	/**
	 * Static, so it outlives the activity; InformationFragment resets it to 0 on every fifth
	 * detail view.
	 */
	public static int clicksCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root_activity);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// The list fragment is added only once the dialog is up, so the spinner is already
				// visible while the icons load.
				FragmentManager fm = getFragmentManager();
				fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
					@Override
					public void onBackStackChanged() {
						System.out.println("onBackStackChanged");
						FragmentManager fm = getFragmentManager();
						for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
							System.out.println(fm.getBackStackEntryAt(i).toString());
						}
					}
				});
				if (listInformerFragment == null)
					listInformerFragment = new ListInformerFragment();

				ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_in_right);
				ft.add(R.id.root_informer_rl, listInformerFragment);
				ft.commit();
			}
		});
		// After recreation the FragmentManager restores the list fragment itself, so the dialog
		// and the fragment add run only on a fresh start.
		if (savedInstanceState == null)
			loadingDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
