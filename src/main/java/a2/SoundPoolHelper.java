/*
 * Static one-line wrappers over Android calls for the screens: a sound pool built from attributes
 * that buildAttributes makes, a synchronous boolean preference write, a string array found by
 * resource name, string joining, and showing a dialog. No state is kept, and each method uses only
 * its arguments.
 */
package a2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import d.CustomDialog;

// Small helpers of the VC screens: sound pools, a stored flag, named arrays, dialogs.
public final class SoundPoolHelper {

	/**
	 * Private, so the class is never instantiated and every member is used statically.
	 */
	private SoundPoolHelper() {
	}

	public static SoundPool createSoundPool(AudioAttributes attributes, int maxStreams) {
		return new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(maxStreams).build();
	}

	public static AudioAttributes buildAttributes(int usage, int contentType) {
		return new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
	}

	public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
		// commit() writes synchronously and returns once the value is stored, so a read right
		// after this call sees the new value.
		prefs.edit().putBoolean(key, value).commit();
	}

	// The string array with this name; type is the resource type ("array").
	public static String[] loadStringArray(Context context, Resources resources, String name, String type,
			Resources arrays) {
		// getIdentifier returns 0 when no resource has this name, and getStringArray then throws
		// Resources.NotFoundException.
		return arrays.getStringArray(resources.getIdentifier(name, type, context.getPackageName()));
	}

	public static String concat(String first, String second) {
		return first + second;
	}

	// Shows the dialog and hands back a Handler for the caller's delayed action.
	public static Handler showWithHandler(CustomDialog dialog) {
		dialog.show();
		// The Handler is bound to the main looper, so runnables posted to it run on the UI thread
		// whichever thread calls this.
		return new Handler(Looper.getMainLooper());
	}

} // end of class
