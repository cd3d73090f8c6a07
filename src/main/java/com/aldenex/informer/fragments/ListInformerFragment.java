/*
 * Icons come from three sources, checked in order: the list RootActivity already holds, bitmaps in
 * the saved instance state, or a background thread that decodes each book's icon at half size,
 * then builds the tiles on the UI thread and dismisses the loading dialog. Whichever list is used
 * is stored on RootActivity so later views of this fragment reuse it. In screenshot mode onStart
 * drives a timed capture tour and keeps opening random books while Screenshot.screenshotsCount is
 * below 15.
 */
package com.aldenex.informer.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldenex.informer.RootActivity;
import com.aldenex.informer.Settings;
import com.aldenex.informer.data.Book;
import com.aldenex.informer.data.Library;
import com.aldenex.informer.parovarka.R;
import com.aldenex.informer.sreenshots.Screenshot;

import java.util.ArrayList;
import java.util.Random;

/**
 * Start screen: books from Library.readFromAssets shown as colored tiles, in two columns in
 * portrait or four in landscape. Tapping a tile opens that book's InformationFragment on the back
 * stack.
 */
public class ListInformerFragment extends Fragment {
	/**
	 * Tile columns; portrait fills only the first two.
	 */
	private LinearLayout listConteiner1, listConteiner2,listConteiner3,listConteiner4;
	private Library books;
	/**
	 * Divisor for the random height jitter applied to each tile in buildListMenu.
	 */
	private int dispersion = 15;
	/**
	 * Same list object as RootActivity.listIcons: one entry per book index, null for books without
	 * an icon.
	 */
	public ArrayList<Drawable> listIcons;
	
	public ListInformerFragment() {}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Icons are saved only while this fragment is shown and all are loaded, as bitmaps, since
		// Android parcels the saved state and a Drawable can't be parceled.
		if(isVisible() && listIcons.size() == books.size())
		{
			ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
			// Null entries are kept so positions still match book indexes; the cast holds because
			// every icon is built as a BitmapDrawable, by resize or on restore.
			for(Drawable d : listIcons)
				bitmaps.add(d == null ? null : ((BitmapDrawable)d).getBitmap());
			outState.putParcelableArrayList("listIcons", bitmaps);
		}
				
		super.onSaveInstanceState(outState);
	}
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View vList = inflater.inflate(R.layout.list_informer_fragment, container, false);

		listConteiner1 = (LinearLayout) vList.findViewById(R.id.list_conteiner_1);
		listConteiner2 = (LinearLayout) vList.findViewById(R.id.list_conteiner_2);
		listConteiner3 = (LinearLayout) vList.findViewById(R.id.list_conteiner_3);
		listConteiner4 = (LinearLayout) vList.findViewById(R.id.list_conteiner_4);
		books = Library.readFromAssets(getActivity());
		listIcons = ((RootActivity)getActivity()).listIcons;
		// Saved bitmaps are read only when the activity holds no list, as after it is recreated;
		// the result, or null when none was saved, goes back to the activity, and null falls
		// through to loading.
		if (listIcons == null && savedInstanceState != null)
		{
			ArrayList<Bitmap> bitmaps = savedInstanceState.getParcelableArrayList("listIcons");
			if (bitmaps != null)
			{
				listIcons = new ArrayList<Drawable>();
				for(Bitmap b : bitmaps)
					listIcons.add(b == null ? null : new BitmapDrawable(getResources(), b));
			}
			((RootActivity)getActivity()).listIcons = listIcons;
		}
		
		if (listIcons == null)
		{
			listIcons = new ArrayList<Drawable>();
			// getActivity() turns null once this fragment is detached (rotation, finish) while the
			// icons load, so the thread keeps the activity it started for.
			final RootActivity activity = (RootActivity)getActivity();
			activity.listIcons = listIcons;
			new Thread(new Runnable() {

				@Override
				public void run() {
					for(int i=0; i<books.size(); i++)
					{
						Drawable d = null;
						System.out.println("Load drawable " + i);
						if (books.get(i).getIconFileName() != null
								&& !books.get(i).getIconFileName().equals(""))
						{
							try {
								// Scales each icon to half its intrinsic size, e.g. 200x120
								// becomes 100x60; a null or empty name, an unknown name or any
								// throwable leaves d null.
								d = resize(getResources().getDrawable(getResources().getIdentifier(books.get(i).getIconFileName(), "drawable", getActivity().getPackageName())), 0.5f);
							} catch (Throwable ex)
							{
								ex.printStackTrace();
							}
						}
						// buildListMenu reads listIcons.get(i) for each book index, so entries
						// must stay in book order, one per book: null where there is no icon.
						listIcons.add(d);
					}
					// View work must run on the UI thread, so tile building is posted there after
					// the last icon is added.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// A detached fragment has no list to build.
							if (!isAdded())
								return;
							buildListMenu(inflater, books);
							((RootActivity)getActivity()).loadingDialog.dismiss();
						}
					});
					
				}
			}).start();
		}
		else
		{
			// Icons are already present, so tiles are built at once and the loading dialog is not
			// touched.
			buildListMenu(inflater, books);
		}
		
	    
		return vList;
	}
	@SuppressWarnings("deprecation")
	private void buildListMenu(LayoutInflater inflater, final Library books) {
		Random r = new Random();
		

		for(int i=0; i<books.size(); i++)
		{
	    	final int index = i;
	    	
	    	View vItem = inflater.inflate(R.layout.list_informer_item, null, false);
	    	vItem.findViewById(R.id.List_information_item_bg_rl).setBackgroundColor(Color.argb(255, r.nextInt(255), r.nextInt(255), r.nextInt(255)));
	    	// Height is half the shorter screen side minus a jitter below one fifteenth of it,
	    	// e.g. a 1080 px shorter side gives 540 minus 0..71, so 469 to 540 px.
	    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.min(getActivity().getResources().getDisplayMetrics().widthPixels, getActivity().getResources().getDisplayMetrics().heightPixels)/2 - r.nextInt(Math.min(getActivity().getResources().getDisplayMetrics().widthPixels, getActivity().getResources().getDisplayMetrics().heightPixels)/dispersion));
	    	

	    	((TextView)vItem.findViewById(R.id.list_information_item_title)).setText(books.get(i).getTitle());
	    	// Tiles without an icon keep the image view as inflated.
	    	if(listIcons.get(index) != null)
	    	{
	    		ImageView imageView = (ImageView)vItem.findViewById(R.id.list_information_item_image);
	    		imageView.setImageDrawable(listIcons.get(index));
	    	}
	    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	    	{
		    	// Books 0, 2, 4 go to the left column and 1, 3, 5 to the right.
		    	if(i%2 == 0)
			    	listConteiner1.addView(vItem, params);
		    	else
			    	listConteiner2.addView(vItem, params);
	    	}
	    	else
	    	{
	    		// E.g. book 6 goes to the third column, since 6 % 4 = 2.
	    		switch(i%4)
				{
					case 0: 
				    	listConteiner1.addView(vItem, params);
						break;
					case 1: 
				    	listConteiner2.addView(vItem, params);
						break;
					case 2: 
				    	listConteiner3.addView(vItem, params);
						break;
					case 3: 
				    	listConteiner4.addView(vItem, params);
						break;
					default:
						break;
				}
	    	}

	    	vItem.setOnClickListener(new View.OnClickListener (){
				@Override
				public void onClick(View v) {
					
					// index is final per iteration, so each listener opens its own book.
					InformationFragment informationFragment = new InformationFragment(books.get(index));
					FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
					ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_in_right);
					// Replace removes this list from the container; back pops the transaction and
					// re-adds the list, which runs onStart again.
					ft.replace(R.id.root_informer_rl, informationFragment,"informationFragment");
					ft.addToBackStack("informationFragment");
					ft.commit();
					
				}
			});
		}
	}	
	@Override
	public void onStart() {
		super.onStart();
		
		// First pass only: shot at 10 s, scroll halfway down the first column at 11 s, shot at 12
		// s, scroll by its full height at 13 s, shot at 14 s, then a random book opens at 15 s.
		if(Settings.isScreenshotsCreate && Screenshot.screenshotsCount == 0)
		{
		      new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(10000);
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
							scrollView.scrollTo(0, listConteiner1.getHeight()/2);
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
							scrollView.scrollTo(0, listConteiner1.getHeight());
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
							
							// Picks a book uniformly at random; nextInt needs at least one book.
							InformationFragment informationFragment = new InformationFragment(books.get((new Random()).nextInt(books.size())));
							FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
							ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_in_right);
							ft.replace(R.id.root_informer_rl, informationFragment,"informationFragment");
							ft.addToBackStack("informationFragment");
							ft.commit();
						}
					});
				}
			}).start();
		}
		else
		{
			// Later starts, such as returning from a detail screen, open another random book at
			// once, so each visit chains to the next.
			if(Settings.isScreenshotsCreate && Screenshot.screenshotsCount <15)
			{
				InformationFragment informationFragment = new InformationFragment(books.get((new Random()).nextInt(books.size())));
				FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_in_right);
				ft.replace(R.id.root_informer_rl, informationFragment,"informationFragment");
				ft.addToBackStack("informationFragment");
				ft.commit();
			}
		}
	}
	
	/**
	 * Rescales to scale times the intrinsic size, truncating, e.g. 0.5 on 101x75 gives 50x37; a
	 * drawable not backed by a bitmap fails the cast, which the loader's catch turns into a null
	 * icon.
	 */
	private Drawable resize(Drawable image, float scale) {
	    Bitmap b = ((BitmapDrawable)image).getBitmap();
	    Bitmap bitmapResized = Bitmap.createScaledBitmap(b, (int)(image.getIntrinsicWidth()*scale), (int)(image.getIntrinsicHeight()*scale), false);
	        return new BitmapDrawable(getActivity().getResources(), bitmapResized);
	}
}
