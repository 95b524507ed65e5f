/*
 * Robolectric tests of how pictures reach and leave the editor: a gallery pick, a camera shot and
 * a web download, each passed through the resize screen onto the canvas, then saving the canvas as
 * a JPEG that the final screen shows and shares. Before each test the static fields are reset, a
 * media provider is registered for the media authority, and the editor is opened with the text
 * "Hello" already done. Helpers build PNGs with a red left half and a blue right half, play the
 * resize screen and return its result to the editor, and poll until a download ends.
 */
package com.prilano.textgram.textonpics;

import static com.prilano.textgram.textonpics.MainTextGramActivityTest.idle;
import static com.prilano.textgram.textonpics.MainTextGramActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorPicturesTest {

	/**
	 * Opaque ARGB values for the two halves of every test picture.
	 */
	static final int RED = 0xffff0000, BLUE = 0xff0000ff;

	private MainTextGramActivity editor;

	/**
	 * The device's media provider: Android hands the camera the file:// output as the content uri
	 * that this gives it, while the editor keeps the file's own uri.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Every method name gets the same reply: one fixed content uri under EXTRA_STREAM. The
		 * other provider methods answer with null or 0.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void openEditor() {
		// These statics keep their values from one test to the next, so they are reset here.
		// Without clearing resizeBitmap, a bitmap left by an earlier test could make assertSame
		// pass.
		MainTextGramActivity.initialColor = 0;
		PicResizeTextGramActivity.resizeBitmap = null;
		// Registering under MediaStore.AUTHORITY routes calls on the media authority to
		// MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		editor = HomeTextGramActivityTest.editor();
		((EditText) editor.findViewById(R.id.edit_text)).setText("Hello");
		// Done moves the editor from the text block to the canvas and enables its tools, which the
		// gallery taps in these tests rely on.
		editor.findViewById(R.id.done_btn).performClick();
		idle();
	}

	/** A PNG of w x h pixels, its left half red and its right half blue. */
	static byte[] picture(int w, int h) throws Exception {
		// Columns left of w / 2 are red: for w = 640, columns 0 to 319 are red and 320 to 639
		// blue; with an odd width, blue gets the extra column.
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				image.setRGB(x, y, x < w / 2 ? RED : BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the decoded pixels keep exactly RED and BLUE.
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	static Uri pictureFile(File file, int w, int h) throws Exception {
		// The parent folder, such as the external storage directory, may not exist yet in the test
		// sandbox.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), picture(w, h));
		return Uri.fromFile(file);
	}

	private Bitmap canvasPicture() {
		ImageView main = (ImageView) editor.findViewById(R.id.main_image);
		return ((BitmapDrawable) main.getDrawable()).getBitmap();
	}

	/** Plays the resize screen for the editor's request and hands its result back. */
	private void resize(Intent request) {
		// The request has to name the resize screen. It is then replayed as that screen's start
		// intent, so the screen decodes the same data uri.
		assertEquals(PicResizeTextGramActivity.class.getName(), request.getComponent().getClassName());
		PicResizeTextGramActivity resize = Robolectric.buildActivity(PicResizeTextGramActivity.class, request)
				.setup().get();
		// Done crops the square the view shows into resizeBitmap and sets RESULT_OK.
		resize.findViewById(R.id.resize_done).performClick();
		// The code and intent that the resize screen set are handed back unchanged, so the editor
		// reacts as it would to the real return.
		shadowOf(editor).receiveResult(request, shadowOf(resize).getResultCode(), shadowOf(resize).getResultIntent());
		idle();
	}

	@Test
	public void galleryAndCameraPicturesAreCroppedOntoCanvas() throws Exception {
		// Position 0 of the background strip opens the system picker for any image type.
		tap(editor.findViewById(R.id.background_gallery), 0);
		Intent gallery = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		Uri chosen = pictureFile(new File(editor.getCacheDir(), "chosen.png"), 640, 480);
		// The picked file's uri comes back as the result's data; the editor passes it unchanged to
		// the resize screen, as the next lines check.
		shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));
		Intent request = shadowOf(editor).getNextStartedActivity();
		assertEquals(chosen, request.getData());
		resize(request);
		// The canvas holds the resize screen's bitmap object itself. It is square because onDone
		// cuts side × side.
		assertSame(PicResizeTextGramActivity.resizeBitmap, canvasPicture());
		assertEquals(canvasPicture().getWidth(), canvasPicture().getHeight());

		// a user picture has no style of its own: the text takes background 0's font
		editor.findViewById(R.id.text).performClick();
		editor.findViewById(R.id.edit_btn).performClick();
		editor.findViewById(R.id.done_btn).performClick();
		idle();
		// View id 111 is the text view the editor adds to the canvas.
		assertTrue(shadowOf(((TextView) editor.findViewById(111)).getTypeface()).getFontDescription()
				.getFamilyName().endsWith("font1.ttf"));

		// Kept so the canceled capture can be checked by identity: the picture must stay the very
		// same object.
		Bitmap before = canvasPicture();
		tap(editor.findViewById(R.id.background_gallery), 1);
		Intent camera = shadowOf(editor).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertTrue(camera.hasExtra(MediaStore.EXTRA_OUTPUT));
		// The photo file the camera is expected to fill; the test writes it only after the
		// canceled capture.
		File output = new File(Environment.getExternalStorageDirectory(), "temp.jpeg");
		// A canceled capture with no intent starts nothing and leaves the canvas as it was.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertSame(before, canvasPicture());

		pictureFile(output, 480, 640);
		// An OK result with a null intent: the editor reads the file it named as EXTRA_OUTPUT, not
		// any result data.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		request = shadowOf(editor).getNextStartedActivity();
		// A portrait 480 × 640 photo, so the crop is checked with the taller side as well as the
		// wider one.
		assertEquals(Uri.fromFile(output), request.getData());
		resize(request);
		assertSame(PicResizeTextGramActivity.resizeBitmap, canvasPicture());
	}

	/** Hands the editor a web picture's URL and waits for the download that runs off the UI thread. */
	private Intent webPicture(String url) throws Exception {
		// The count taken before the call lets the loop stop as soon as a new toast, the failure
		// path, appears.
		int toasts = ShadowToast.shownToastCount();
		// Request code 300 with the URL under the "bitmap" extra is what the editor reacts to as a
		// web picture.
		editor.onActivityResult(300, Activity.RESULT_OK, new Intent().putExtra("bitmap", url));
		// Up to 1000 rounds of idling and 10 ms sleeps, about ten seconds, wait for either the
		// resize screen to start or a toast to show.
		for (int i = 0; i < 1000 && ShadowToast.shownToastCount() == toasts; i++) {
			idle();
			if (shadowOf(editor).peekNextStartedActivity() != null)
				return shadowOf(editor).getNextStartedActivity();
			Thread.sleep(10);
		}
		// Null means a toast appeared or time ran out without a started screen.
		return null;
	}

	@Test
	public void webPictureIsDownloadedSavedAndSentToResize() throws Exception {
		byte[] png = picture(64, 48);
		// Port 0 lets the system pick a free port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/photo.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// The download is saved as temp.jpg, a different file from the camera's temp.jpeg.
			File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
			Intent request = webPicture(base + "/photo.png");
			assertEquals(Uri.fromFile(temp), request.getData());
			// A width of 64 shows the saved file holds the downloaded picture at its full size.
			assertEquals(64, BitmapFactory.decodeFile(temp.getPath()).getWidth());
			resize(request);
			assertSame(PicResizeTextGramActivity.resizeBitmap, canvasPicture());

			// The server has no context for this path and answers 404, so the editor starts no
			// resize screen and shows the toast instead.
			assertNull(webPicture(base + "/missing.png"));
			assertEquals("This Album has no Photo!!!", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Milliseconds since local midnight: at 10:00 UTC with a +2 h offset, local time is 12:00 and
	 * the result is 43,200,000.
	 */
	private static long sinceMidnight() {
		Calendar c = Calendar.getInstance();
		// Adding the zone and daylight offsets gives local time; % 86,400,000 drops whole days.
		return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) % (24 * 3600 * 1000);
	}

	private Intent save() {
		long before = sinceMidnight();
		shadowOf(editor).clickMenuItem(R.id.action_next);
		Intent next = shadowOf(editor).getNextStartedActivity();
		if (next != null) {
			// The saved file is named by its millisecond count, as in "43200000.jpg", which must
			// fall between the readings taken before and after the click.
			long name = Long.parseLong(new File(FinalTextGramActivity.uri.getPath()).getName().replace(".jpg", ""));
			assertTrue(before <= name && name <= sinceMidnight());
		}
		return next;
	}

	@Test
	public void saveWritesCanvasAsJpegAndOpensFinalScreen() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "TextGram");
		// While the state has not been set to mounted, saving starts nothing, shows the SD card
		// toast, creates no folder and leaves the editor open.
		assertNull(save());
		assertEquals("You Dont have SD card!!", ShadowToast.getTextOfLatestToast());
		assertFalse(folder.exists());
		assertFalse(editor.isFinishing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent next = save();
		assertEquals(FinalTextGramActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(editor.isFinishing());
		assertEquals("saved to:" + folder, ShadowToast.getTextOfLatestToast());
		File saved = new File(FinalTextGramActivity.uri.getPath());
		assertEquals(folder, saved.getParentFile());
		byte[] jpeg = Files.readAllBytes(saved.toPath());
		// Every JPEG starts with the bytes FF D8, the start-of-image marker.
		assertEquals(0xffd8, ((jpeg[0] & 0xff) << 8) | (jpeg[1] & 0xff));
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved.getPath(), size);
		// The saved JPEG and the final bitmap are both squares as wide as the canvas layout.
		int canvas = editor.findViewById(R.id.text_smily_layout).getWidth();
		assertEquals(canvas, size.outWidth);
		assertEquals(canvas, size.outHeight);
		assertEquals(canvas, FinalTextGramActivity.bp.getWidth());
	}

	@Test
	public void finalScreenShowsPictureAndSharesFile() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The started intent carries nothing the final screen reads; it takes the picture and uri
		// from the statics that save set.
		FinalTextGramActivity done = Robolectric.buildActivity(FinalTextGramActivity.class, save()).setup().get();
		ImageView shown = (ImageView) done.findViewById(R.id.final_image);
		assertSame(FinalTextGramActivity.bp, ((BitmapDrawable) shown.getDrawable()).getBitmap());
		done.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(done).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals(FinalTextGramActivity.uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
		// The shared uri points at a file that still exists after sharing.
		assertTrue(new File(FinalTextGramActivity.uri.getPath()).exists());
	}
}
