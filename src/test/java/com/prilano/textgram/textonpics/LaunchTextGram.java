/*
 * Resolves the launcher activity through a package-manager query, builds it with Robolectric and
 * walks its decor view depth first, printing each shown view's class, resource name and text,
 * indented two spaces per level. It asserts nothing, so it fails only if resolving or launching
 * throws.
 */
package com.prilano.textgram.textonpics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would: resolves the launcher activity from the manifest, starts it and
 * prints the screen that shows, one visible view a line. Run: mvn -B test -Dtest=LaunchTextGram
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTextGram {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// get(0) takes the first match; if nothing matches, the empty list throws here.
		ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(context, launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		// A hidden view is skipped together with its whole subtree, since isShown is false under a
		// hidden parent.
		if (!v.isShown())
			return;
		// Ids of 0 or less, such as View.NO_ID, have no resource entry to look up and print no
		// name.
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
