/*
 * Tests the home screen: the launcher intent opens it and it stores the screen width, Start opens
 * the editor, More apps sends a market search, and Back needs two presses to leave. home() and
 * editor() are reused by the other test classes, so they all reach the editor the same way a user
 * does.
 */
package com.prilano.textgram.textonpics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTextGramActivityTest {

	static ActivityController<HomeTextGramActivity> home() {
		// The package manager's launch intent resolves the launcher activity from the manifest, so
		// home() fails if the manifest stops naming it.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.prilano.textgram.textonpics");
		return Robolectric.buildActivity(HomeTextGramActivity.class, launcher).setup();
	}

	/** The editor as the user reaches it: the launcher's home screen, then Start. */
	static MainTextGramActivity editor() {
		HomeTextGramActivity home = home().get();
		home.findViewById(R.id.start).performClick();
		// The intent Start fired builds the editor, so the editor receives whatever Start put in
		// it.
		Intent started = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(MainTextGramActivity.class, started).setup().get();
	}

	@Test
	public void launcherOpensHomeAndKeepsScreenWidth() {
		HomeTextGramActivity home = home().get();
		assertTrue(home.findViewById(R.id.start).isShown());
		assertTrue(home.findViewById(R.id.adView).isShown());
		assertTrue(home.findViewById(R.id.plus_one_button).isShown());
		// The stored width must equal the display's width, since the resize screen sizes its
		// decoding from it.
		int width = home.getWindowManager().getDefaultDisplay().getWidth();
		assertTrue(width > 0);
		assertEquals(width, ((MyApplication) home.getApplication()).getScreenWidth());
	}

	@Test
	public void startOpensEditorInTextBlock() {
		MainTextGramActivity editor = editor();
		assertTrue(editor.findViewById(R.id.text_smily_inner_layout).isShown());
		assertTrue(editor.findViewById(R.id.edit_text).isShown());
		assertTrue(editor.findViewById(R.id.edit_text).getHeight() > 0);
		assertTrue(editor.findViewById(R.id.smily_grid).isShown());
		// The canvas stays invisible and the four tool buttons stay disabled while the text block
		// is shown, until Done.
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.text_smily_layout).getVisibility());
		for (int id : new int[] { R.id.images, R.id.text, R.id.frames, R.id.stickers })
			assertFalse(editor.findViewById(id).isEnabled());
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.main_image)).getDrawable();
		// The editor opens on the top_ma_bg_2 picture.
		assertEquals(R.drawable.top_ma_bg_2, shadowOf(picture.getBitmap()).getCreatedFromResId());
	}

	@Test
	public void moreAppsSendsMarketSearch() {
		HomeTextGramActivity home = home().get();
		home.findViewById(R.id.more_apps).performClick();
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:ExamplePublisher", market.getDataString());
	}

	@Test
	public void firstBackStaysAndSecondLeaves() {
		HomeTextGramActivity home = home().get();
		// The first Back neither finishes nor starts anything; only the second finishes.
		home.onBackPressed();
		assertFalse(home.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
