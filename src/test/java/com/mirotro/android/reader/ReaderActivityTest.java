/*
 * Robolectric tests that drive ReaderActivity from start to finish. Before each test, a
 * three-chapter text file encoded as GBK is written to app storage and put on the shelf. Each test
 * then opens the activity on that file through the "BookPath" extra and acts only through
 * synthetic touches, the menu key, the menu dialog and the popups it opens. The checks read the
 * laid-out page text, the shelf and books.db rows, and pixels of the widget drawn into a bitmap.
 * The tests share state through the shelf database, which is closed after every test, and through
 * engine singletons such as FBReaderApp, ZLTextStyleCollection and ScrollingPreferences.
 */
package com.mirotro.android.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alreren.mayi.R;
import com.mirotro.android.reader.library.SQLiteBooksDatabase;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.DataBase;
import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.data.model.DShelf;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.reader.reader.ColorProfile;
import com.mirotro.reader.reader.FBReaderApp;
import com.mirotro.reader.reader.ScrollingPreferences;
import com.mirotro.zlibrary.core.util.ZLColor;
import com.mirotro.zlibrary.core.view.ZLView;
import com.mirotro.zlibrary.text.view.style.ZLTextBaseStyle;
import com.mirotro.zlibrary.text.view.style.ZLTextStyleCollection;
import com.mirotro.zlibrary.ui.android.view.ReaderWidget;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make draw() paint real pixels, which the colour and animation-frame comparisons
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderActivityTest {
	/**
	 * Used both as the intent extra and as the path expected in the shelf and bookmark rows.
	 */
	private String path;

	@Before
	public void putABookOnTheShelf() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// Built only for what its constructor does: it creates books.db and its tables, which the
		// bookmark test later queries.
		new SQLiteBooksDatabase(app, "READER");
		final StringBuilder text = new StringBuilder();
		// Each title line is followed by 8 paragraphs of eight-ish words, giving 27 lines with
		// CRLF endings, which is enough text to fill more than one page.
		final String[] titles = { "第1章 出发", "第2章 远行", "第3章 归来" };
		for (String title : titles) {
			text.append(title).append("\r\n");
			for (int i = 0; i < 8; ++i) {
				text.append("　　这是").append(title).append("的第").append(i).append("段，写了一些排版用的文字。\r\n");
			}
		}
		final File file = new File(app.getFilesDir(), "book.txt");
		final FileOutputStream out = new FileOutputStream(file);
		// The bytes are written as GBK to match shelf.encoding, so the reader decodes exactly the
		// characters the assertions expect.
		out.write(text.toString().getBytes("GBK"));
		out.close();
		path = file.getPath();
		final DShelf shelf = new DShelf();
		shelf.name = "book";
		shelf.path = path;
		shelf.encoding = "GBK";
		new DShelfManager().add(shelf);
	}

	@After
	public void closeDatabase() {
		// Runs after every test and closes the DataBase instance that the shelf managers opened.
		DataBase.getInstance(null).close();
	}

	static ActivityController<ReaderActivity> open(String path) {
		// setup() takes the activity through create, start and resume, so the widget is laid out
		// and has a non-zero width for touches and drawing.
		return Robolectric.buildActivity(ReaderActivity.class, new Intent().putExtra("BookPath", path)).setup();
	}

	static ReaderWidget widget(ReaderActivity activity) {
		return (ReaderWidget) activity.findViewById(R.id.reader_view);
	}

	/**
	 * The page's lines are joined with no separator, so a chapter title runs straight into the
	 * next paragraph in the strings the tests compare.
	 */
	static String page(ReaderActivity activity, ZLView.PageIndex index) {
		return String.join("", widget(activity).getPageLines(index));
	}

	static void touch(View view, int action, float x) {
		// Only x varies between calls; y is fixed at 100, and both times are 0.
		final MotionEvent event = MotionEvent.obtain(0, 0, action, x, 100, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static Bitmap draw(View view) {
		// ARGB_8888 keeps full 32-bit colours, so getPixel can be compared with literal 0xAARRGGBB
		// values.
		final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Opens the reader menu by a tap in the page's middle. */
	static Dialog openMenu(ReaderActivity activity) {
		final View widget = widget(activity);
		touch(widget, MotionEvent.ACTION_DOWN, widget.getWidth() / 2);
		touch(widget, MotionEvent.ACTION_UP, widget.getWidth() / 2);
		// Returns the most recently shown dialog, which is assumed to be the menu that this tap
		// opened.
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Grid positions as the tests use them: 0 contents, 1 search, 2 go to, 3 page turn, 4
	 * brightness, 5 background, 6 font, 7 settings.
	 */
	static void pickFromMenu(ReaderActivity activity, int position) {
		final GridView grid = (GridView) openMenu(activity).findViewById(R.id.gridview);
		shadowOf(grid).performItemClick(position);
		// Lets work posted by the click run before the caller looks for the popup's views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ColorProfile colorProfile() {
		return ((FBReaderApp) FBReaderApp.Instance()).getColorProfile();
	}

	@Test
	public void aShelfBookOpensAtItsFirstPageAndComesBackWhereItWasLeft() {
		ActivityController<ReaderActivity> controller = open(path);
		ReaderActivity activity = controller.get();
		assertTrue(page(activity, ZLView.PageIndex.current).startsWith("第1章 出发　　这是第1章 出发的第0段"));
		DShelf shelf = new DShelfManager().getShelfBooks().get(0);
		// Opening a book from the shelf stamps its read time.
		assertTrue(shelf.readtime > 0);

		// The next page is captured before the turn, so the tap can be checked against it.
		final String second = page(activity, ZLView.PageIndex.next);
		final View widget = widget(activity);
		// A tap 10 px from the right edge turns forward one page.
		touch(widget, MotionEvent.ACTION_DOWN, widget.getWidth() - 10);
		touch(widget, MotionEvent.ACTION_UP, widget.getWidth() - 10);
		assertEquals(second, page(activity, ZLView.PageIndex.current));
		// The reading position has been saved to the shelf by the time the activity is destroyed.
		controller.pause().stop().destroy();
		assertTrue(new DShelfManager().findById(shelf.id).startpoint > 0);

		controller = open(path);
		activity = controller.get();
		assertEquals(second, page(activity, ZLView.PageIndex.current));
		// A rightward drag through x = 20, 120 and 220 turns back to the first page.
		touch(widget(activity), MotionEvent.ACTION_DOWN, 20);
		touch(widget(activity), MotionEvent.ACTION_MOVE, 120);
		touch(widget(activity), MotionEvent.ACTION_UP, 220);
		assertTrue(page(activity, ZLView.PageIndex.current).startsWith("第1章 出发"));
		controller.pause().stop().destroy();
		// Back at the start, the saved position is 0.
		assertEquals(0, new DShelfManager().findById(shelf.id).startpoint);
	}

	@Test
	public void fontPopupStepsTheSizeByTwoAndPicksTheSystemFont() throws Exception {
		final ReaderActivity activity = open(path).get();
		final ZLTextBaseStyle style = ZLTextStyleCollection.Instance().getBaseStyle();
		// A family is set that differs from what the first list row picks, so the later assertion
		// proves that the click changed it.
		style.FontFamilyOption.setValue("Droid Serif");
		final String before = page(activity, ZLView.PageIndex.current);
		pickFromMenu(activity, 6);
		final TextView size = (TextView) activity.findViewById(R.id.zoominfotext);
		// The label starts at size 22. zoomoutButton raises the size by 2 and zoominButton lowers
		// it by 2, so 22 goes to 24 and back to 22.
		assertEquals("22", size.getText().toString());
		activity.findViewById(R.id.zoomoutButton).performClick();
		assertEquals(24, style.getFontSize());
		assertEquals("24", size.getText().toString());
		final String after = page(activity, ZLView.PageIndex.current);
		// The page starts at the same offset but the text is larger, so it now holds a strict
		// prefix of what it held before.
		assertTrue(after.length() < before.length() && before.startsWith(after));
		activity.findViewById(R.id.zoominButton).performClick();
		assertEquals(22, style.getFontSize());

		final ListView list = (ListView) activity.findViewById(R.id.font_list);
		// The font list is filled asynchronously, so this polls up to 500 × 10 ms = 5 s, idling
		// the main looper each time until an adapter appears.
		for (int i = 0; i < 500 && list.getAdapter() == null; ++i) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertEquals("Droid Mono", style.getFontFamily());
		// The second row is clicked on its own view; the test then reads the intent Robolectric
		// recorded to check that FontActivity was started.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(FontActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backgroundPopupRepaintsThePageWithTheTheme() {
		final ReaderActivity activity = open(path).get();
		pickFromMenu(activity, 5);
		final GridView styles = (GridView) activity.findViewById(R.id.menu_style);
		final View marked = styles.getAdapter().getView(0, null, styles);
		// Theme 0 is selected at first, so row 0 shows its check mark.
		assertEquals(View.VISIBLE, marked.findViewById(R.id.is_check).getVisibility());
		// Row 1 is built from row 0's view as convertView, which checks that a reused row clears
		// the mark.
		assertEquals(View.GONE, styles.getAdapter().getView(1, marked, styles).findViewById(R.id.is_check).getVisibility());
		shadowOf(styles).performItemClick(2);
		assertEquals(2, colorProfile().ThemeOption.getValue());
		assertEquals(new ZLColor(82, 131, 194), colorProfile().SelectionBackgroundOption.getValue());
		// A corner pixel of the redrawn widget shows theme 2's background.
		assertEquals(0xFF305D82, draw(widget(activity)).getPixel(1, 1));
	}

	@Test
	public void brightnessPopupSetsTheWindowAndKeepsTheLevel() {
		ReaderActivity activity = open(path).get();
		pickFromMenu(activity, 4);
		activity.findViewById(R.id.right_button).performClick();
		// One press of right_button gives a window brightness of 0.02.
		assertEquals(0.02f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		final SeekBar slider = (SeekBar) activity.findViewById(R.id.progress);
		// The listener is called directly with fromUser true, as a drag would call it. Progress 59
		// shows as "60 / 100" and is stored as 60, so the level is progress + 1.
		shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 59, true);
		assertEquals("60 / 100", ((TextView) activity.findViewById(R.id.light_num)).getText().toString());
		assertEquals(60, ((CoreApplication) activity.getApplication()).ScreenBrightnessLevelOption.getValue());

		activity = open(path).get();
		// A newly opened activity applies the stored level: 60 gives 0.6.
		assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void eachPageTurnChoiceDrawsTheDragItsOwnWay() {
		final ReaderActivity activity = open(path).get();
		final ReaderWidget widget = widget(activity);
		final int width = widget.getWidth();
		final Bitmap still = draw(widget);
		pickFromMenu(activity, 3);
		final GridView grid = (GridView) activity.findViewById(R.id.menu_animation);
		final Bitmap[] frames = new Bitmap[4];
		for (int i = 0; i < frames.length; ++i) {
			shadowOf(grid).performItemClick(i);
			// Grid item i selects ZLView.Animation.values()[i].
			assertEquals(ZLView.Animation.values()[i], ScrollingPreferences.Instance().AnimationOption.getValue());
			touch(widget, MotionEvent.ACTION_DOWN, width - 10);
			// The frame is captured mid-drag, with the page dragged from the right edge to the
			// middle. The pointer then moves back to where it started before lifting.
			touch(widget, MotionEvent.ACTION_MOVE, width / 2);
			frames[i] = draw(widget);
			touch(widget, MotionEvent.ACTION_MOVE, width - 10);
			touch(widget, MotionEvent.ACTION_UP, width - 10);
		}
		// In the first animation choice, the mid-drag frame matches the page drawn before any
		// drag. The loop below requires all four frames to differ pairwise.
		assertTrue(frames[0].sameAs(still));
		for (int i = 0; i < frames.length; ++i) {
			for (int j = i + 1; j < frames.length; ++j) {
				assertFalse(frames[i].sameAs(frames[j]));
			}
		}
	}

	@Test
	public void dayAndNightFlipBothWaysFromTheMenuKey() {
		final ReaderActivity activity = open(path).get();
		// The menu key opens the same menu dialog that a centre tap does.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		final View mode = ShadowDialog.getLatestDialog().findViewById(R.id.reader_mode);
		mode.performClick();
		assertEquals(7, colorProfile().ThemeOption.getValue());
		// These pixels match the backgrounds ColorProfile.setMode sets: (0x14,0x14,0x14) for night
		// (theme 7) and (0xd6,0xcd,0xb1) for day (theme 0).
		assertEquals(0xFF141414, draw(widget(activity)).getPixel(1, 1));
		mode.performClick();
		assertEquals(0, colorProfile().ThemeOption.getValue());
		assertEquals(0xFFD6CDB1, draw(widget(activity)).getPixel(1, 1));
	}

	@Test
	public void addBookmarkSavesThePlaceAndSaysSo() {
		final ReaderActivity activity = open(path).get();
		openMenu(activity).findViewById(R.id.add_bookMark).performClick();
		assertTrue(ShadowToast.getLatestToast() instanceof CustomToast);
		// Opens the same books.db that SQLiteBooksDatabase created during setup.
		final Cursor cursor = activity.openOrCreateDatabase("books.db", 0, null).rawQuery("SELECT path, text FROM Bookmarks", null);
		assertTrue(cursor.moveToFirst());
		assertEquals(path, cursor.getString(0));
		// The text is 20 characters taken from offset 0: the 6-character title, a newline (CRLF
		// was decoded to \n), and 13 characters of the first paragraph.
		assertEquals("第1章 出发\n　　这是第1章 出发的第0", cursor.getString(1));
		cursor.close();
	}

	@Test
	public void contentsListTheChaptersAndJumpToOne() {
		final ReaderActivity activity = open(path).get();
		pickFromMenu(activity, 0);
		final ShadowAlertDialog contents = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(3, contents.getItems().length);
		// Items follow chapter order, so index 1 is the second chapter.
		assertEquals("第2章 远行", contents.getItems()[1].toString());
		contents.clickOnItem(1);
		assertTrue(page(activity, ZLView.PageIndex.current).startsWith("第2章 远行"));
	}

	@Test
	public void searchAndGoToMoveToTheirPlace() {
		final ReaderActivity activity = open(path).get();
		pickFromMenu(activity, 1);
		final AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(search).getView()).setText("第3章");
		// The search dialog's view is an EditText; pressing OK jumps to the first match.
		search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(activity, ZLView.PageIndex.current).startsWith("第3章 归来"));

		pickFromMenu(activity, 2);
		final AlertDialog navigate = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) shadowOf(navigate).getView()).setProgress(((FBReaderApp) FBReaderApp.Instance()).getText().indexOf("第2章"));
		// The go-to dialog's view is a SeekBar whose progress is a character offset into the
		// decoded text; it was set to where "第2章" begins.
		navigate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(activity, ZLView.PageIndex.current).startsWith("第2章 远行"));
	}

	@Test
	public void settingsListTheFourPopups() {
		final ReaderActivity activity = open(path).get();
		pickFromMenu(activity, 7);
		final ShadowAlertDialog settings = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(4, settings.getItems().length);
		// The fourth settings item makes the font popup the active one.
		settings.clickOnItem(3);
		assertTrue(((FBReaderApp) FBReaderApp.Instance()).getActivePopup() instanceof FontPopup);
	}

	@Test
	public void bookmarkEditShowsItsContainer() {
		final BookmarkEditActivity activity = Robolectric.buildActivity(BookmarkEditActivity.class).setup().get();
		// The content root's first child is a SimpleContainer.
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof SimpleContainer);
	}
}
