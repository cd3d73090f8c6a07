/*
 * Detail screen for one Book: a scrolling column with the title, then each entry as an image when
 * it names a drawable or else as text, then a 50 dp white strip. The Book comes from the
 * constructor or, after recreation, from saved state under "book". Outside screenshot mode each
 * view creation loads a banner and bumps RootActivity.clicksCount, requesting an interstitial on
 * every fifth. In screenshot mode it takes two timed screenshots, top and bottom, and then goes
 * back.
 */
package com.aldenex.informer.fragments;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.aldenex.informer.RootActivity;
import com.aldenex.informer.Settings;
import com.aldenex.informer.data.Book;
import com.aldenex.informer.parovarka.R;
import com.aldenex.informer.sreenshots.Screenshot;

public class InformationFragment extends Fragment {
	private Book book;
	private LinearLayout informationConteiner;
	private InterstitialAd interstitial;
	/**
	 * The platform recreates fragments through this constructor; book is then read back from saved
	 * state in onCreateView.
	 */
	public InformationFragment() {
	}
	public InformationFragment(Book book) {
		this.book = book;
	}
	@Override
	public void onStart() {
		super.onStart();
		
	      // A background thread only sleeps, and each view step is posted to the UI thread: first
	      // shot at 5 s, scroll to the bottom at 6 s, second shot and back press at 7 s.
	      if(Settings.isScreenshotsCreate)
	      {
		      new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Screenshot.makeScreenshot(getView(), getActivity());
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ScrollView scrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
							// Scrolls by the container's full height; ScrollView clamps the
							// offset, so the view lands at the bottom.
							scrollView.scrollTo(0, getView().findViewById(R.id.information_conteiner).getHeight());
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Screenshot.makeScreenshot(getView(), getActivity());
							// Going back restarts ListInformerFragment, which opens another random
							// book while Screenshot.screenshotsCount is below 15.
							getActivity().onBackPressed();
						}
					});
				}
			}).start();
	      }
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.information_fragment, container, false);
		informationConteiner = (LinearLayout) view.findViewById(R.id.information_conteiner);
		// Saved state wins over the constructor, because a recreated fragment is built with the
		// no-arg constructor.
		if(savedInstanceState != null)
		{
			book  = (Book) savedInstanceState.getSerializable("book");
		}
		
	    TextView tv_title = new TextView(getActivity());
		tv_title.setText(book.getTitle());
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25 );
	    LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
	    lp_view.setMargins(10, 10, 10, 10);
	    lp_view.gravity = Gravity.CENTER_HORIZONTAL;
		informationConteiner.addView(tv_title, lp_view);
		// Each entry is tried as an image first and falls back to text, so entry order is
		// on-screen order.
		for(int i=0;i<book.size(); i++)
		{
			if(!addImageToReader(i))
				addTextToReader(i);
		}	
		View ads_back = new View(getActivity());
		ads_back.setBackgroundColor(this.getResources().getColor(R.color.white));
	    // 50 dp in pixels, e.g. 100 px at density 2.0.
	    LinearLayout.LayoutParams lp_ads_back = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)(50 * getResources().getDisplayMetrics().density));
	    lp_ads_back.setMargins(10, 10, 10, 10);
	    lp_ads_back.gravity = Gravity.CENTER_HORIZONTAL;
	    informationConteiner.addView(ads_back, lp_ads_back);
	    if (!Settings.isScreenshotsCreate) {
			RelativeLayout RLAD = (RelativeLayout) view.findViewById(R.id.rl_ads_info_frag);
			newAdmob(RLAD);
	    }
	    if(!Settings.isScreenshotsCreate)
	    {
			// Counts each creation of this view, rotation included; the fifth resets the counter
			// to 0 and requests an interstitial.
			RootActivity.clicksCount ++;
			
			if(RootActivity.clicksCount >= 5)
			{
				RootActivity.clicksCount = 0;
				startNewBigAd();
			}		
	    }
		return view;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("book", book);
		super.onSaveInstanceState(outState);
	}
	/**
	 * True only when the entry is exactly 20 characters and names a drawable in this package; an
	 * unknown name gives identifier 0, getDrawable throws, the exception is swallowed, d stays
	 * null and the caller shows the entry as text.
	 */
	private boolean addImageToReader(int i) {
		boolean result = false;
		Drawable d = null;
		if (book.get(i).length() == 20)
			try {
				d = getResources().getDrawable(getResources().getIdentifier(book.get(i), "drawable", getActivity().getPackageName()));
			} catch (Exception ex) {
			}

		if (d != null) {
		    LinearLayout.LayoutParams image_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		    image_param.setMargins(10, 10, 10, 10);
		    image_param.gravity = Gravity.CENTER_HORIZONTAL;
			ImageView image = new ImageView(getActivity());
			image.setImageDrawable(d);
			image.setLayoutParams(image_param);
			informationConteiner.addView(image);

			result = true;
		}
		return result;
	}

	private void addTextToReader(int i) {
	    TextView tv = new TextView(getActivity());
	    tv.setText(book.get(i));
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
	    params.setMargins(10, 10, 10, 10);
	    informationConteiner.addView(tv, params);
	}
	/**
	 * Builds a banner-size ad view with the app's ad unit id, adds it to the given holder, then
	 * starts the load.
	 */
	private void newAdmob(RelativeLayout RLAD) {
		AdView adView = new AdView(getActivity());
		adView.setAdUnitId(getString(R.string.google_play_service_admob_id));
		adView.setAdSize(AdSize.BANNER);
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		RLAD.addView(adView);
		adView.loadAd(adRequestBuilder.build());

	}
	/**
	 * The ad is shown from onAdLoaded, so it appears as soon as loading finishes; a failed load
	 * shows nothing.
	 */
	private void startNewBigAd() {

		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getString(R.string.google_play_service_interstitial_admob_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				displayInterstitial();
			}
		});	
		
	}
	private void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

}
