/*
 * Static flag switching fragments into scripted screenshot mode without ads.
 */
package com.aldenex.informer;

public final class Settings {
	public static boolean isScreenshotsCreate = false;
}
