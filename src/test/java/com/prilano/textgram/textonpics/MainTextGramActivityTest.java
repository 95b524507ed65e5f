/*
 * Robolectric tests of the editor's tools: the smiley grid, Done styling the text after the
 * background, backgrounds, frames, stickers with drag and hold-to-delete, text size, color and
 * font, dragging text, panel headers, and Back and Up. Each test resets initialColor and opens the
 * editor through HomeTextGramActivityTest.editor. The click, tap and touch helpers idle the main
 * looper after each action so posted work finishes before the asserts; the static helpers are also
 * used by EditorPicturesTest.
 */
package com.prilano.textgram.textonpics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTextGramActivityTest {

	private MainTextGramActivity editor;

	@Before
	public void openEditor() {
		// The color test sets initialColor to white, and it is static, so it is reset before each
		// test.
		MainTextGramActivity.initialColor = 0;
		editor = HomeTextGramActivityTest.editor();
	}

	private View view(int id) {
		return editor.findViewById(id);
	}

	private TextView done(String text) {
		((EditText) view(R.id.edit_text)).setText(text);
		click(R.id.done_btn);
		// View id 111 is the text view the editor puts on the canvas.
		return (TextView) view(111);
	}

	private void click(int id) {
		view(id).performClick();
		idle();
	}

	static void idle() {
		// Robolectric's main looper runs posted work only when idled, so each helper calls this
		// after acting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(View adapterView, int position) {
		((AdapterView<?>) adapterView).performItemClick(null, position, position);
		idle();
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, with meta state 0; timing between events
		// comes from idleFor in the tests.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	static int resId(View v) {
		// Views are compared by the drawable resource id their background was made from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String font(TextView t) {
		return shadowOf(t.getTypeface()).getFontDescription().getFamilyName();
	}

	/**
	 * The expected margins are fractions of the canvas, truncated: on a 1000 × 1000 canvas, left
	 * .21 and top .078 give 210 and 78.
	 */
	private void assertStyle(TextView t, String font, String color, float left, float top) {
		assertTrue(font(t).endsWith(font));
		assertEquals(Color.parseColor(color), t.getCurrentTextColor());
		View canvas = view(R.id.text_smily_layout);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) t.getLayoutParams();
		assertEquals((int) (canvas.getWidth() * left), lp.leftMargin);
		assertEquals((int) (canvas.getHeight() * top), lp.topMargin);
	}

	private static AlertDialog answer(int button) {
		// Answers the most recent dialog with the given DialogInterface button, then idles so its
		// handler runs.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	@Test
	public void smileyTogglesGridAndEmojiIsAppendedAsImage() {
		View grid = view(R.id.smily_grid);
		click(R.id.smily_btn);
		assertFalse(grid.isShown());
		click(R.id.smily_btn);
		assertTrue(grid.isShown());
		EditText edit = (EditText) view(R.id.edit_text);
		edit.setText("Hi");
		// Position 4 appends top_ma_text_5: "Hi" grows from 2 to 3 characters, and the third
		// carries a single ImageSpan.
		tap(grid, 4);
		assertEquals(3, edit.getText().length());
		ImageSpan[] spans = edit.getText().getSpans(2, 3, ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(R.drawable.top_ma_text_5, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
	}

	@Test
	public void doneDrawsTextInBackgroundStyleAndOpensBackgroundsOnce() {
		TextView text = done("Hello");
		assertEquals("Hello", text.getText().toString());
		assertTrue(text.isShown());
		// Font5, color #b05654 and margins .21 by .078 are the style expected for the opening
		// background.
		assertStyle(text, "font5.ttf", "#b05654", .21f, .078f);
		assertTrue(view(R.id.background_layout).isShown());
		for (int id : new int[] { R.id.images, R.id.text, R.id.frames, R.id.stickers })
			assertTrue(view(id).isEnabled());

		click(R.id.image_head);
		click(R.id.edit_btn);
		// A second Done reuses the same TextView and does not reopen the backgrounds panel.
		assertSame(text, done("Again"));
		assertEquals("Again", text.getText().toString());
		assertFalse(view(R.id.background_layout).isShown());
	}

	@Test
	public void backgroundFillsCanvasAndRestylesText() {
		TextView text = done("Hello");
		// Position 5 gives top_ma_bg_4, scaled from the resource bitmap into a new one exactly the
		// size of the ImageView.
		tap(view(R.id.background_gallery), 5);
		ImageView picture = (ImageView) view(R.id.main_image);
		BitmapDrawable drawn = (BitmapDrawable) picture.getDrawable();
		assertEquals(picture.getWidth(), drawn.getBitmap().getWidth());
		assertEquals(picture.getHeight(), drawn.getBitmap().getHeight());
		assertEquals(R.drawable.top_ma_bg_4,
				shadowOf(shadowOf(drawn.getBitmap()).getCreatedFromBitmap()).getCreatedFromResId());
		assertStyle(text, "font4.ttf", "#504938", .031f, .375f);

		// the same background again leaves the text as it is
		text.setTextColor(Color.BLUE);
		tap(view(R.id.background_gallery), 5);
		assertEquals(Color.BLUE, text.getCurrentTextColor());
	}

	@Test
	public void frameLiesOverCanvasAndPositionZeroRemovesIt() {
		done("Hello");
		click(R.id.frames);
		assertTrue(view(R.id.frame_layout).isShown());
		ImageView frame = (ImageView) view(R.id.frame);
		// Frame position 3 shows top_ma_frame3; position 0 hides the frame.
		tap(view(R.id.frame_gallery), 3);
		assertTrue(frame.isShown());
		assertEquals(R.drawable.top_ma_frame3, resId(frame));
		tap(view(R.id.frame_gallery), 0);
		assertFalse(frame.isShown());
	}

	@Test
	public void stickerTutorialFirstThenPanelThenStickerDragsAndDeletes() {
		done("Hello");
		click(R.id.stickers);
		assertTrue(view(R.id.sticker_tut).isShown());
		assertFalse(view(R.id.sticker_layout).isShown());
		// The first visit shows the tutorial instead of the panel and stores first_time as true.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(editor).getBoolean("first_time", false));
		click(R.id.close_btn);
		assertFalse(view(R.id.sticker_tut).isShown());
		assertTrue(view(R.id.sticker_layout).isShown());
		// While its panel is open, the Stickers button shows the hover drawable.
		assertEquals(R.drawable.gamm_sticker_hover, resId(view(R.id.stickers)));
		click(R.id.sticker_head);
		assertFalse(view(R.id.sticker_layout).isShown());
		click(R.id.stickers);
		assertTrue(view(R.id.sticker_layout).isShown());

		RelativeLayout canvas = (RelativeLayout) view(R.id.text_smily_layout);
		int children = canvas.getChildCount();
		// The new sticker is appended as the canvas's last child, one past the earlier count.
		tap(view(R.id.sticker_gallery), 2);
		assertEquals(children + 1, canvas.getChildCount());
		ImageView sticker = (ImageView) canvas.getChildAt(children);
		assertEquals(R.drawable.top_ma_stic_3, resId(sticker));

		// a drag moves it by the finger's travel and offers no delete
		touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
		touch(sticker, MotionEvent.ACTION_MOVE, 10, 10);
		touch(sticker, MotionEvent.ACTION_MOVE, 40, 60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(sticker, MotionEvent.ACTION_UP, 40, 60);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
		// The finger moved (30, 50), from (10, 10) to (40, 60); margins of exactly 30 and 50 mean
		// the sticker started at margin 0.
		assertEquals(30, lp.leftMargin);
		assertEquals(50, lp.topMargin);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// released within the second: no delete either
		touch(sticker, MotionEvent.ACTION_DOWN, 40, 60);
		touch(sticker, MotionEvent.ACTION_MOVE, 40, 60);
		touch(sticker, MotionEvent.ACTION_UP, 40, 60);
		// Here the second passes after the release, so no delete dialog comes up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// held still for a second: "Delete this sticker?", and Yes hides it
		touch(sticker, MotionEvent.ACTION_DOWN, 40, 60);
		touch(sticker, MotionEvent.ACTION_MOVE, 40, 60);
		// A full second with the finger down and not moving brings up the delete question before
		// any release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Delete this sticker?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.GONE, sticker.getVisibility());
	}

	@Test
	public void textToolsEditSizeColorAndFont() {
		TextView text = done("Hello");
		click(R.id.text);
		assertTrue(view(R.id.text_layout).isShown());

		click(R.id.size_btn);
		assertTrue(view(R.id.list_layout).isShown());
		tap(view(R.id.size_list), 0);
		// Size list position 0 is 24 sp; dividing the pixel size by scaledDensity gives sp back,
		// such as 48 px / 2.0 = 24.
		assertEquals(24f, text.getTextSize() / editor.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		assertFalse(view(R.id.list_layout).isShown());

		click(R.id.color_btn);
		AlertDialog colors = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(colors.isShowing());
		// the top left corner of the saturation/brightness square is white
		View square = colors.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		touch(square, MotionEvent.ACTION_DOWN, 0, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		// The chosen color is applied to the text and kept in initialColor for the next time the
		// picker opens.
		assertEquals(Color.WHITE, text.getCurrentTextColor());
		assertEquals(Color.WHITE, MainTextGramActivity.initialColor);

		click(R.id.font_btn);
		Dialog fonts = ShadowDialog.getLatestDialog();
		// Font list position 6 gives font7.ttf and closes the dialog.
		tap(fonts.findViewById(R.id.id_list_view), 6);
		assertTrue(font(text).endsWith("font7.ttf"));
		assertFalse(fonts.isShowing());

		click(R.id.text);
		// Edit returns to the text block: the text hides and the tools are disabled again.
		click(R.id.edit_btn);
		assertFalse(text.isShown());
		assertTrue(view(R.id.text_smily_inner_layout).isShown());
		assertFalse(view(R.id.images).isEnabled());
	}

	@Test
	public void textDragsWithFingerUpToWindowEdge() {
		TextView text = done("Hello");
		RelativeLayout.LayoutParams start = (RelativeLayout.LayoutParams) text.getLayoutParams();
		int left = start.leftMargin, top = start.topMargin;
		touch(text, MotionEvent.ACTION_DOWN, 50, 50);
		touch(text, MotionEvent.ACTION_MOVE, 50, 50);
		touch(text, MotionEvent.ACTION_MOVE, 20, 90);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
		// The finger moved from (50, 50) to (20, 90), so the margins change by −30 and +40.
		assertEquals(left - 30, lp.leftMargin);
		assertEquals(top + 40, lp.topMargin);

		int width = editor.getWindowManager().getDefaultDisplay().getWidth();
		touch(text, MotionEvent.ACTION_MOVE, width + 500, 90);
		lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
		// A finger 500 px past the window counts only up to the window's width: with a width of
		// 480 the left margin ends at left + 430.
		assertEquals(left + width - 50, lp.leftMargin);
		touch(text, MotionEvent.ACTION_UP, width, 90);
	}

	@Test
	public void panelHeadersClosePanelsAndResetButtons() {
		done("Hello");
		// With first_time already set, Stickers opens its panel directly instead of the tutorial.
		PreferenceManager.getDefaultSharedPreferences(editor).edit().putBoolean("first_time", true).commit();
		// Each row holds the tool button, its panel header, the panel, and the button's drawable
		// while its panel is closed.
		int[][] panels = { { R.id.images, R.id.image_head, R.id.background_layout, R.drawable.gamm_images },
				{ R.id.frames, R.id.frame_head, R.id.frame_layout, R.drawable.gamm_frames },
				{ R.id.stickers, R.id.sticker_head, R.id.sticker_layout, R.drawable.gamm_sticker },
				{ R.id.text, R.id.text_head, R.id.text_layout, R.drawable.gamm_text } };
		for (int[] panel : panels) {
			click(panel[0]);
			assertTrue(view(panel[2]).isShown());
			// An open panel changes the button's drawable; the header closes the panel and
			// restores it.
			assertTrue(resId(view(panel[0])) != panel[3]);
			click(panel[1]);
			assertFalse(view(panel[2]).isShown());
			assertEquals(panel[3], resId(view(panel[0])));
		}
	}

	@Test
	public void backAsksBeforeLeavingAndUpLeaves() {
		// Back asks first: No keeps the editor open, Yes finishes it.
		editor.onBackPressed();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unsaved changes will be lost! Continue?", shadowOf(dialog).getMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		idle();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());

		MainTextGramActivity other = HomeTextGramActivityTest.editor();
		// The Up item finishes a fresh editor directly, with no dialog to answer.
		shadowOf(other).clickMenuItem(android.R.id.home);
		assertTrue(other.isFinishing());
	}
}
