/*
 * Saves the view's drawing cache as a PNG in a per-package folder on external storage when
 * Settings allows it, naming the file by orientation and time.
 */
package com.aldenex.informer.sreenshots;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.aldenex.informer.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class Screenshot {
	
	public static int screenshotsCount = 0;
	public static void makeScreenshot(View view, Activity context) {
		if (Settings.isScreenshotsCreate && view != null){
		
		view.setDrawingCacheEnabled(true);
		try {
			File path = Environment.getExternalStorageDirectory();
			File dir = new File(path, "iScreenshots/"+context.getPackageName());
			if (!dir.exists())
				dir.mkdirs();

			// Width greater than height gives LAND_, so 1920x1080 is LAND_ and a square screen is
			// PORT_.
			File file = new File(dir, (context.getResources().getDisplayMetrics().widthPixels>context.getResources().getDisplayMetrics().heightPixels ? "LAND_" : "PORT_")+"image_"+new Date().getTime() + ".png");
						FileOutputStream fOut = new FileOutputStream(file);
						try {
						Bitmap screenshot = view.getDrawingCache();
						
						// A null cache throws NullPointerException here; it is caught below, and
						// the empty file is deleted in finally.
						screenshot.compress(Bitmap.CompressFormat.PNG, 95, fOut);
						} finally {
							fOut.close();
							// A capture that wrote nothing leaves no empty file behind.
							if (file.length() == 0)
								file.delete();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
        catch (NullPointerException e) {            
            e.printStackTrace();
        }
		view.setDrawingCacheEnabled(false);
		// Counted even after a caught IOException or NullPointerException, so this counts attempts
		// rather than saved files.
		screenshotsCount++;			
		}		
	}
}
