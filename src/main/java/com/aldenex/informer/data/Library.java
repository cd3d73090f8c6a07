package com.aldenex.informer.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The books that ship with the app, read from the assets file library.json: an array of objects
 * with a title, a description, an icon drawable name and the content elements in order.
 */
public class Library extends ArrayList<Book> {
	private static final long serialVersionUID = 1L;

	/**
	 * Reads every book of the data file; a file that can't be read gives the books read so far.
	 */
	public static Library readFromAssets(Context context) {
		Library library = new Library();
		try {
			InputStream in = context.getAssets().open("library.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			in.close();
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Book book = new Book(item.getString("title"), item.getString("description"), item.getString("icon"));
				JSONArray elements = item.getJSONArray("elements");
				for (int j = 0; j < elements.length(); j++)
					book.add(elements.getString(j));
				library.add(book);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return library;
	}
}
