/*
 * Stand-in for the reading engine: the view that shows the book's text. It lays the text out
 * line by line with the base style's font, draws it over the colour profile's wallpaper, turns
 * pages by a tap on either side or a drag, and passes a tap in the middle on as the "menu" action.
 */
package com.mirotro.zlibrary.ui.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.mirotro.reader.reader.ColorProfile;
import com.mirotro.reader.reader.FBReaderApp;
import com.mirotro.reader.reader.ScrollingPreferences;
import com.mirotro.zlibrary.core.application.ZLApplication;
import com.mirotro.zlibrary.core.filesystem.ZLFile;
import com.mirotro.zlibrary.core.view.ZLView;
import com.mirotro.zlibrary.core.view.ZLViewWidget;
import com.mirotro.zlibrary.text.view.style.ZLTextBaseStyle;
import com.mirotro.zlibrary.text.view.style.ZLTextStyleCollection;

public class ReaderWidget extends View implements ZLViewWidget, View.OnLongClickListener {
	private final BitmapManager myBitmapManager = new BitmapManager(this);
	private final Paint myTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint myBackgroundPaint = new Paint();
	private AnimationProvider myAnimationProvider;
	private String myWallpaperPath;
	private Bitmap myWallpaper;
	private Typeface myPagesTypeface;
	private int myPressedX;
	private int myPressedY;
	private boolean myScrolling;

	public ReaderWidget(Context context) {
		this(context, null);
	}

	public ReaderWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(this);
	}

	private FBReaderApp reader() {
		return (FBReaderApp)ZLApplication.Instance();
	}

	public void reset() {
		myBitmapManager.reset();
	}

	public void repaint() {
		postInvalidate();
	}

	/**
	 * Takes the page-turn effect afresh from the scrolling preferences.
	 */
	public void reSetAnimation() {
		myAnimationProvider = null;
		myBitmapManager.reset();
	}

	private AnimationProvider getAnimationProvider() {
		if (myAnimationProvider == null) {
			switch (ScrollingPreferences.Instance().AnimationOption.getValue()) {
				case curl:
					myAnimationProvider = new CurlAnimationProvider(myBitmapManager);
					break;
				case slide:
					myAnimationProvider = new SlideAnimationProvider(myBitmapManager);
					break;
				case shift:
					myAnimationProvider = new ShiftAnimationProvider(myBitmapManager);
					break;
				default:
					myAnimationProvider = new NoneAnimationProvider(myBitmapManager);
					break;
			}
		}
		return myAnimationProvider;
	}

	private int margin() {
		return (int)(12 * getResources().getDisplayMetrics().density);
	}

	private void setupTextPaint() {
		final ZLTextBaseStyle style = ZLTextStyleCollection.Instance().getBaseStyle();
		myTextPaint.setTypeface(AndroidFontUtil.typeface(style.getFontFamily()));
		myTextPaint.setTextSize(style.getFontSize() * getResources().getDisplayMetrics().density);
	}

	private float lineHeight() {
		return myTextPaint.getFontSpacing() * 1.25f;
	}

	private int linesPerPage() {
		setupTextPaint();
		return Math.max(1, (int)((getHeight() - 2 * margin()) / lineHeight()));
	}

	/**
	 * Lays out at most maxLines lines of text[start, end), each ending at a line break or where the
	 * width is full; puts each line's start and text into the lists given and returns the offset
	 * after the last line.
	 */
	private int layOut(String text, int start, int end, int maxLines, List<Integer> starts, List<String> lines) {
		final float width = Math.max(1, getWidth() - 2 * margin());
		int position = start;
		for (int count = 0; position < end && count < maxLines; ++count) {
			int paragraphEnd = text.indexOf('\n', position);
			if (paragraphEnd < 0 || paragraphEnd > end) {
				paragraphEnd = end;
			}
			// Kept within the paragraph: Robolectric's legacy Paint measures past its end.
			int n = Math.min(paragraphEnd - position, myTextPaint.breakText(text, position, paragraphEnd, true, width, null));
			if (n <= 0 && position < paragraphEnd) {
				n = 1;
			}
			if (starts != null) {
				starts.add(position);
			}
			if (lines != null) {
				lines.add(text.substring(position, position + n));
			}
			position += n;
			if (position == paragraphEnd && position < text.length() && text.charAt(position) == '\n') {
				++position;
			}
		}
		return Math.min(position, text.length());
	}

	private int nextPageStart(String text, int start) {
		return layOut(text, start, text.length(), linesPerPage(), null, null);
	}

	/**
	 * Steps back paragraph by paragraph until a page of lines lies before start.
	 */
	private int previousPageStart(String text, int start) {
		final int linesPerPage = linesPerPage();
		final List<Integer> starts = new ArrayList<Integer>();
		int from = start;
		while (from > 0) {
			from = text.lastIndexOf('\n', from - 2) + 1;
			starts.clear();
			layOut(text, from, start, Integer.MAX_VALUE, starts, null);
			if (starts.size() >= linesPerPage) {
				break;
			}
		}
		return starts.isEmpty() ? 0 : starts.get(Math.max(0, starts.size() - linesPerPage));
	}

	private int pageStart(ZLView.PageIndex index) {
		final FBReaderApp reader = reader();
		final String text = reader.getText();
		switch (index) {
			case previous:
				return previousPageStart(text, reader.getPosition());
			case next:
				return nextPageStart(text, reader.getPosition());
			default:
				return reader.getPosition();
		}
	}

	/**
	 * The lines of text on the page before, at or after the current position.
	 */
	public List<String> getPageLines(ZLView.PageIndex index) {
		final List<String> lines = new ArrayList<String>();
		final FBReaderApp reader = reader();
		if (reader != null) {
			final String text = reader.getText();
			layOut(text, pageStart(index), text.length(), linesPerPage(), null, lines);
		}
		return lines;
	}

	private boolean canTurn(ZLView.PageIndex index) {
		final FBReaderApp reader = reader();
		return index == ZLView.PageIndex.next
			? nextPageStart(reader.getText(), reader.getPosition()) < reader.getText().length()
			: reader.getPosition() > 0;
	}

	private void turnPage(ZLView.PageIndex index) {
		if (canTurn(index)) {
			reader().setPosition(pageStart(index));
			myBitmapManager.shift(index == ZLView.PageIndex.next);
		}
		invalidate();
	}

	private Bitmap wallpaper(String path) {
		if (!path.equals(myWallpaperPath)) {
			myWallpaperPath = path;
			myWallpaper = null;
			try {
				final InputStream in = ZLFile.createFileByPath(path).getInputStream();
				try {
					myWallpaper = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		return myWallpaper;
	}

	void drawOnBitmap(Canvas canvas, ZLView.PageIndex index) {
		final FBReaderApp reader = reader();
		if (reader == null) {
			return;
		}
		final ColorProfile profile = reader.getColorProfile();
		final Bitmap wallpaper = wallpaper(profile.WallpaperOption.getValue());
		if (wallpaper != null) {
			myBackgroundPaint.setShader(new BitmapShader(wallpaper, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			canvas.drawPaint(myBackgroundPaint);
		} else {
			canvas.drawColor(0xFF000000 | profile.BackgroundOption.getValue().intValue());
		}
		final List<String> lines = getPageLines(index);
		myTextPaint.setColor(0xFF000000 | profile.RegularTextOption.getValue().intValue());
		final float lineHeight = lineHeight();
		float y = margin() - myTextPaint.ascent();
		for (String line : lines) {
			canvas.drawText(line, margin(), y, myTextPaint);
			y += lineHeight;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		myBitmapManager.setSize(getWidth(), getHeight());
		// The pages are drawn afresh once the base style's family draws with another typeface.
		final Typeface typeface = AndroidFontUtil.typeface(ZLTextStyleCollection.Instance().getBaseStyle().getFontFamily());
		if (typeface != myPagesTypeface) {
			myPagesTypeface = typeface;
			myBitmapManager.reset();
		}
		if (myScrolling) {
			getAnimationProvider().draw(canvas);
		} else {
			canvas.drawBitmap(myBitmapManager.getBitmap(ZLView.PageIndex.current), 0, 0, null);
		}
		final ZLApplication application = ZLApplication.Instance();
		if (application != null) {
			application.onRepaintFinished();
		}
	}

	/**
	 * A tap hides an open popup, or turns to the previous page on the left third and to the next
	 * on the right third, or opens the menu in the middle; a drag turns to the page it goes to.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int x = (int)event.getX();
		final int y = (int)event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				myPressedX = x;
				myPressedY = y;
				myScrolling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!myScrolling && Math.abs(x - myPressedX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					myScrolling = true;
					getAnimationProvider().setup(ZLView.Direction.rightToLeft, getWidth(), getHeight());
					getAnimationProvider().startManualScrolling(myPressedX, myPressedY);
				}
				if (myScrolling) {
					getAnimationProvider().scrollTo(x, y);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (myScrolling) {
					myScrolling = false;
					getAnimationProvider().scrollTo(x, y);
					if (Math.abs(x - myPressedX) > getWidth() / 10) {
						turnPage(getAnimationProvider().getPageToScrollTo());
					}
					invalidate();
				} else {
					onTap(x);
				}
				break;
		}
		return true;
	}

	private void onTap(int x) {
		final ZLApplication application = ZLApplication.Instance();
		if (application.getActivePopup() != null) {
			application.hideActivePopup();
		} else if (x < getWidth() / 3) {
			turnPage(ZLView.PageIndex.previous);
		} else if (x > getWidth() * 2 / 3) {
			turnPage(ZLView.PageIndex.next);
		} else {
			application.doAction("menu");
		}
	}

	public boolean onLongClick(View v) {
		return false;
	}
}
