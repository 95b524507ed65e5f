/*
 * Robolectric test of the picture-resize screen: open writes a w×h picture to the cache directory,
 * launches PicResizeTextGramActivity with its Uri and keeps the first child of resize_layout as
 * the view under test. drag and pinch feed synthetic touch sequences into that view,
 * assertWithinLimits checks its offsets and scale, and done clicks the done button and checks the
 * static resizeBitmap crop. open must run before the other helpers, because they read the resize
 * and view fields it sets.
 */
package com.prilano.textgram.textonpics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicResizeTextGramActivityTest {

	private PicResizeTextGramActivity resize;
	private MyCustomTextGramView view;

	private void open(int w, int h) throws Exception {
		HomeTextGramActivityTest.home();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		Uri uri = EditorPicturesTest.pictureFile(file, w, h);
		resize = Robolectric.buildActivity(PicResizeTextGramActivity.class, new Intent().setData(uri)).setup().get();
		view = (MyCustomTextGramView) ((ViewGroup) resize.findViewById(R.id.resize_layout)).getChildAt(0);
	}

	/**
	 * One finger goes down at (100,100) and moves in quarter steps of dx, so dx 2000 gives x 600,
	 * 1100, 1600, 2100 before the up event. Idling the main looper then runs any posted work
	 * before the assertions read the view.
	 */
	private void drag(float dx) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * i, MotionEvent.ACTION_MOVE,
					100 + dx * i / 4, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a two-finger event centred on x 150 with the fingers span apart, so span 100 puts
	 * them at x 100 and 200.
	 */
	private static MotionEvent pointers(long down, long time, int action, float span) {
		PointerProperties[] props = { new PointerProperties(), new PointerProperties() };
		PointerCoords[] coords = { new PointerCoords(), new PointerCoords() };
		for (int i = 0; i < 2; i++) {
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i].x = 150 + (i == 0 ? -span : span) / 2;
			coords[i].y = 150;
		}
		return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * The first finger goes down alone, then pointer index 1 is shifted into the action for the
	 * second finger. Ten moves interpolate the span, so 50 to 250 grows it by 20 per step.
	 */
	private void pinch(float fromSpan, float toSpan) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150 - fromSpan / 2, 150, 0));
		view.dispatchTouchEvent(pointers(down, down + 10, MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fromSpan));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(pointers(down, down + 10 + 10 * i, MotionEvent.ACTION_MOVE,
					fromSpan + (toSpan - fromSpan) * i / 10));
		view.dispatchTouchEvent(pointers(down, down + 200, MotionEvent.ACTION_POINTER_UP
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), toSpan));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 210, MotionEvent.ACTION_UP, 150, 150, 0));
	}

	private void assertWithinLimits() {
		// An offset between min_limit and -padding keeps the picture's edges from moving inside
		// the square.
		assertTrue(view.curX <= -PicResizeTextGramActivity.padding && view.curX >= view.min_limit_x);
		assertTrue(view.curY <= -PicResizeTextGramActivity.padding && view.curY >= view.min_limit_y);
		// the picture covers the square
		assertTrue(view.bmp.getWidth() * view.scaleFactor >= view.availableWidth - 1);
		assertTrue(view.bmp.getHeight() * view.scaleFactor >= view.availableHeight - 1);
	}

	private Bitmap done() {
		resize.findViewById(R.id.resize_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(resize).getResultCode());
		Bitmap crop = PicResizeTextGramActivity.resizeBitmap;
		// The crop is the shown square in bitmap pixels, availableWidth divided by scaleFactor and
		// truncated to int.
		assertEquals((int) (view.availableWidth / view.scaleFactor), crop.getWidth());
		assertEquals(crop.getWidth(), crop.getHeight());
		return crop;
	}

	@Test
	public void panAndZoomStayInLimitsAndDoneCropsTheShownSquare() throws Exception {
		open(320, 240);
		int screen = ((MyApplication) resize.getApplication()).getScreenWidth();
		assertEquals(screen, view.getWidth());
		assertEquals(screen, view.getHeight());
		assertTrue(view.isShown());
		assertWithinLimits();

		// A far right drag clamps curX at -padding, so the crop's top-left pixel comes from the
		// picture's left edge.
		drag(2000);
		assertEquals(-PicResizeTextGramActivity.padding, view.curX, 0.01f);
		assertEquals(EditorPicturesTest.RED, done().getPixel(0, 0));

		open(320, 240);
		// A far left drag clamps at min_limit_x instead, so the crop starts at the BLUE side.
		drag(-2000);
		assertEquals(view.min_limit_x, view.curX, 0.01f);
		assertWithinLimits();
		assertEquals(EditorPicturesTest.BLUE, done().getPixel(0, 0));

		open(320, 240);
		// Spreading from 50 to 250 overshoots, so the scale clamps at max_zoom; pinching 300 to
		// 100 then lowers it without passing min_zoom.
		pinch(50, 250);
		assertEquals(view.max_zoom, view.scaleFactor, 0.01f);
		assertWithinLimits();
		pinch(300, 100);
		assertTrue(view.scaleFactor < view.max_zoom && view.scaleFactor >= view.min_zoom);
		assertWithinLimits();
		done();
	}
}
