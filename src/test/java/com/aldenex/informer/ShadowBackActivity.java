package com.aldenex.informer;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's ShadowActivity makes onBackPressed a plain finish(); this one runs Android's own,
 * which pops the fragment back stack first, as on a device.
 */
@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {
	@Implementation
	protected void onBackPressed() {
		reflector(ActivityBack.class, realActivity).onBackPressed();
	}

	@ForType(Activity.class)
	interface ActivityBack {
		@Direct
		void onBackPressed();
	}
}
