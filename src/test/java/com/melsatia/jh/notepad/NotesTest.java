/*
 * Drives the notepad screens from main and checks the Notepad table and the list after each step.
 * Photo, video and recording notes rely on other apps, so the tests answer the intents the app
 * starts. answer() writes an empty file and returns a content Uri served by Media, whose query
 * maps the Uri back to that file's path. Documents answers like a document picker, with no file
 * path. The opened editor must at once start a viewer for the note's file, which open() checks,
 * and deleting a note must remove both its row and its file.
 */
package com.melsatia.jh.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatia.jh.main.R;
import com.melsatia.jh.main.Screens;
import com.melsatia.jh.main.main;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The notes, from main: the list newest first, text notes, and photo, video and recording notes
 * from the files that the camera, the video camera and the audio picker hand back.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
	private main m;

	/** The media store of the host apps: a content Uri whose path is the file's, with that path in "_data". */
	public static class Media extends ContentProvider {
		/**
		 * Returning true marks the provider as ready.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns one row whatever is asked, holding the Uri's path, so a Uri built from a
			// file's path resolves back to that path.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		/**
		 * The other operations return null or 0; only query gives data.
		 */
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

	/** A document provider, as the audio picker may answer with: its rows have no "_data" column. */
	public static class Documents extends Media {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Has only a display-name column, so a lookup of "_data" finds nothing here.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_display_name" });
			cursor.addRow(new Object[] { uri.getLastPathSegment() });
			return cursor;
		}
	}

	private NotepadMain notes() {
		// bt7 opens NotepadMain.
		Screens.tap(m.findViewById(R.id.bt7));
		return Screens.next(m, NotepadMain.class);
	}

	/** Row i of the note list: title, time and kind. */
	private static String row(ListView lv, int i) {
		// Column 0 holds the title, a newline and the time; column 1 holds the kind.
		return Screens.text(lv, i, 0) + "|" + Screens.text(lv, i, 1);
	}

	private String rows() {
		// Sorted newest first by the note's default time.
		return Screens.query(m, "select notepadtitle||'|'||notepadcontent||'|'||notepadtype from Notepad order by defaulttime desc");
	}

	private static void type(Activity screen, String title, String content) {
		((TextView) screen.findViewById(R.id.tvbiaot)).setText(title);
		((TextView) screen.findViewById(R.id.edbeiz)).setText(content);
	}

	/** The host app that screen has just started answers with the file, as a content Uri of the media store. */
	private static File answer(Activity screen, String action, String name) throws Exception {
		Intent asked = shadowOf(screen).getNextStartedActivity();
		// Checks that the app asked for the right kind of host app before answering.
		assertEquals(action, asked.getAction());
		File file = new File(screen.getFilesDir(), name);
		// An empty file is enough, since the tests check only its path and its removal on delete.
		new FileOutputStream(file).close();
		// Registers Media under the authority that the result Uri names.
		Robolectric.buildContentProvider(Media.class).create("media.test");
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media.test" + file.getPath())));
		return file;
	}

	/** Opens the newest note from the list, which the editor's viewer then shows at once. */
	private static <T extends Activity> T open(NotepadMain notes, ListView lv, Class<T> editor, Uri data, String type) {
		lv.performItemClick(null, 0, 0);
		T edit = Screens.next(notes, editor);
		// The editor starts the viewer for an existing note as soon as it opens.
		Intent viewer = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(data, viewer.getData());
		assertEquals(type, viewer.getType());
		// The delete button is shown for an existing note.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.bt4).getVisibility());
		return edit;
	}

	@Test
	public void textNoteAddedEditedAndDeletedInANewestFirstList() throws Exception {
		m = Screens.start();
		// An older text note, so the new one must sort above it.
		main.getInstance(m).getWritableDatabase().execSQL("insert into Notepad (id,notepadtitle,defaulttime,notepadtype,"
				+ "notepadcontent) values (?,?,?,?,?)", new Object[] { "a", "旧事", "2000/01/01 08:00:00", "文本", "" });
		NotepadMain notes = notes();
		ListView lv = Screens.list(notes, null);
		Screens.tap(notes.findViewById(R.id.btzj));
		assertEquals(View.GONE, notes.findViewById(R.id.linearLayout1).getVisibility());
		// ckbos1 is the text kind and opens TextAdd.
		notes.findViewById(R.id.ckbos1).performClick();
		TextAdd add = Screens.next(notes, TextAdd.class);
		type(add, "购物", "牛奶");
		Screens.tap(add.findViewById(R.id.bt2));
		Screens.back(notes, add);
		lv = Screens.list(notes, lv.getAdapter());
		// The time is taken when the note is saved, so only its shape, yyyy/MM/dd HH:mm:ss, is
		// checked.
		assertTrue(row(lv, 0).matches("购物\n\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\|文本"));
		assertEquals("旧事\n2000/01/01 08:00:00|文本", row(lv, 1));

		lv.performItemClick(null, 0, 0);
		TextAdd edit = Screens.next(notes, TextAdd.class);
		assertEquals("牛奶", ((TextView) edit.findViewById(R.id.edbeiz)).getText().toString());
		type(edit, "购物", "牛奶 面包");
		Screens.tap(edit.findViewById(R.id.btcx));
		Screens.back(notes, edit);
		// btcx saved the edit in place: there is still one row for 购物, now with the new content.
		assertEquals("购物|牛奶 面包|文本\n旧事||文本\n", rows());

		lv = Screens.list(notes, lv.getAdapter());
		lv.performItemClick(null, 0, 0);
		edit = Screens.next(notes, TextAdd.class);
		// bt4 deletes the note, and the old one stays.
		Screens.tap(edit.findViewById(R.id.bt4));
		Screens.back(notes, edit);
		assertEquals(1, Screens.list(notes, lv.getAdapter()).getAdapter().getCount());
		assertEquals("旧事||文本\n", rows());
	}

	@Test
	public void photoNoteShowsThePhotoAndDeletesItsFile() throws Exception {
		m = Screens.start();
		NotepadMain notes = notes();
		ListView lv = Screens.list(notes, null);
		notes.findViewById(R.id.ckbos2).performClick();
		// ckbos2 starts the camera with an output Uri for the photo file.
		Intent camera = shadowOf(notes).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Acts as the camera: a 3x2 PNG is written where the app asked, so its width and height
		// can be checked later.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", photo);
		// No result data is given, since the camera writes to the output Uri it was handed.
		shadowOf(notes).receiveResult(camera, Activity.RESULT_OK, null);
		PhotoAdd add = Screens.next(notes, PhotoAdd.class);
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) add.findViewById(R.id.imageview)).getDrawable();
		// The add screen shows the file just written.
		assertEquals(3, shown.getBitmap().getWidth());
		type(add, "合影", "公园");
		Screens.tap(add.findViewById(R.id.bt2));
		Screens.back(notes, add);
		assertEquals("合影|公园|照片\n", rows());

		PhotoAdd edit = open(notes, Screens.list(notes, lv.getAdapter()), PhotoAdd.class, Uri.fromFile(photo), "image/*");
		assertEquals(2, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.imageview)).getDrawable()).getBitmap().getHeight());
		Screens.tap(edit.findViewById(R.id.bt4));
		Screens.back(notes, edit);
		assertEquals("", rows());
		// Deleting the note also removes its photo file.
		assertFalse(photo.exists());
	}

	@Test
	public void notepadAddOffersTheFourKindsAndHandsTheVideoOn() throws Exception {
		m = Screens.start();
		Screens.tap(m.findViewById(R.id.bt8));
		NotepadAdd chooser = Screens.next(m, NotepadAdd.class);
		// The chooser opens TextAdd for ckbos1, the camera for ckbos2, a picker of type audio/amr
		// for ckbos4, and the video camera for ckbos3.
		chooser.findViewById(R.id.ckbos1).performClick();
		Screens.next(chooser, TextAdd.class);
		chooser.findViewById(R.id.ckbos2).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(chooser).getNextStartedActivity().getAction());
		chooser.findViewById(R.id.ckbos4).performClick();
		assertEquals("audio/amr", shadowOf(chooser).getNextStartedActivity().getType());
		chooser.findViewById(R.id.ckbos3).performClick();
		// The video camera's answer arrives as a media-store content Uri.
		File video = answer(chooser, MediaStore.ACTION_VIDEO_CAPTURE, "clip.mp4");
		VideoAdd add = Screens.next(chooser, VideoAdd.class);
		// The chooser finishes once it has handed the video on.
		assertTrue(chooser.isFinishing());
		// The editor shows the file path resolved from the Uri.
		assertEquals(video.getPath(), ((TextView) add.findViewById(R.id.tvadrr)).getText().toString());
		type(add, "生日", "");
		// the top save button goes back to the list that opened the editor, and opens no second one
		add.findViewById(R.id.btcx).performClick();
		assertTrue(add.isFinishing());
		// The editor finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertNull(shadowOf(add).getNextStartedActivity());
		// The row's content is empty, as typed.
		assertEquals("生日||视频\n", rows());

		NotepadMain notes = notes();
		// This is a fresh NotepadMain, so the wait starts from no adapter.
		VideoAdd edit = open(notes, Screens.list(notes, null), VideoAdd.class, Uri.fromFile(video), "video/mp4");
		// Clicking the path field opens the video file again.
		edit.findViewById(R.id.tvadrr).performClick();
		assertEquals(Uri.fromFile(video), shadowOf(edit).getNextStartedActivity().getData());
		// A plain click on delete removes the row and the file at once.
		edit.findViewById(R.id.bt4).performClick();
		assertEquals("", rows());
		assertFalse(video.exists());
	}

	@Test
	public void recordingNoteFromTheAudioPickerIsPlayedAndDeleted() throws Exception {
		m = Screens.start();
		NotepadMain notes = notes();
		ListView lv = Screens.list(notes, null);
		notes.findViewById(R.id.ckbos4).performClick();
		// ckbos4 asks for content, and the answer is a file named memo.amr in the media store.
		File sound = answer(notes, Intent.ACTION_GET_CONTENT, "memo.amr");
		RecordAdd add = Screens.next(notes, RecordAdd.class);
		type(add, "会议", "");
		// btcx saves on this screen.
		Screens.tap(add.findViewById(R.id.btcx));
		Screens.back(notes, add);
		lv = Screens.list(notes, lv.getAdapter());
		// Only the title is checked, because the time varies.
		assertTrue(row(lv, 0).startsWith("会议\n"));

		RecordAdd edit = open(notes, lv, RecordAdd.class, Uri.fromFile(sound), "audio/*");
		Screens.tap(edit.findViewById(R.id.bt4));
		Screens.back(notes, edit);
		assertEquals("", rows());
		// Deleting the note also removes its recording file.
		assertFalse(sound.exists());
	}

	@Test
	public void recordingFromADocumentProviderOpensTheEditorFromListAndChooser() throws Exception {
		m = Screens.start();
		// Registers Documents under the authority of the Uri below; its rows have no "_data"
		// column.
		Robolectric.buildContentProvider(Documents.class).create("documents.test");
		// %3A keeps the colon encoded inside the last path segment.
		Intent document = new Intent().setData(Uri.parse("content://documents.test/document/audio%3A7"));
		NotepadMain notes = notes();
		notes.findViewById(R.id.ckbos4).performClick();
		// Answers the picker started by ckbos4 with the document Uri.
		shadowOf(notes).receiveResult(shadowOf(notes).getNextStartedActivity(), Activity.RESULT_OK, document);
		// The list still opens RecordAdd even though no file path is known.
		Screens.next(notes, RecordAdd.class);
		// The same answer, given through the chooser opened from main, must also reach RecordAdd.
		Screens.tap(m.findViewById(R.id.bt8));
		NotepadAdd chooser = Screens.next(m, NotepadAdd.class);
		chooser.findViewById(R.id.ckbos4).performClick();
		shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivity(), Activity.RESULT_OK, document);
		Screens.next(chooser, RecordAdd.class);
	}
}
