/*
 * Stand-in for the reading engine: its own screens behind the reader's actions "toc", "search",
 * "navigate" and "preferences", as plain dialogs: the chapters found in the text to jump to, the
 * next place of a word, a position to go to, and the list of the reader's popups.
 */
package com.mirotro.reader.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.alreren.mayi.R;
import com.mirotro.android.reader.ChapterHelper;

public final class ReaderForms {
	private final Activity myActivity;
	private final FBReaderApp myReader;
	private List<Integer> myChapterStarts;
	private List<String> myChapterTitles;
	private String myWord = "";

	public ReaderForms(Activity activity, FBReaderApp reader) {
		myActivity = activity;
		myReader = reader;
	}

	public void addActions() {
		myReader.addAction("toc", new FBAction(myReader) {
			protected void run() {
				showContents();
			}
		});
		myReader.addAction("search", new FBAction(myReader) {
			protected void run() {
				showSearch();
			}
		});
		myReader.addAction("navigate", new FBAction(myReader) {
			protected void run() {
				showNavigation();
			}
		});
		myReader.addAction("preferences", new FBAction(myReader) {
			protected void run() {
				showPreferences();
			}
		});
	}

	/**
	 * A chapter is a line that the app's ChapterHelper takes for a heading.
	 */
	private void findChapters() {
		myChapterStarts = new ArrayList<Integer>();
		myChapterTitles = new ArrayList<String>();
		final ChapterHelper helper = new ChapterHelper();
		final String text = myReader.getText();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			final String line = text.substring(start, end).trim();
			if (line.length() > 0 && helper.isMatch(line)) {
				myChapterStarts.add(start);
				myChapterTitles.add(line);
			}
			start = end + 1;
		}
	}

	private void showContents() {
		if (myChapterStarts == null) {
			findChapters();
		}
		if (myChapterTitles.isEmpty()) {
			Toast.makeText(myActivity, R.string.reader_chapter_none, Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(myActivity)
			.setTitle(R.string.reader_menu_catalog)
			.setItems(myChapterTitles.toArray(new String[myChapterTitles.size()]), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					myReader.gotoPosition(myChapterStarts.get(which));
				}
			})
			.show();
	}

	/**
	 * Looks for the word after the start of the page shown.
	 */
	private void showSearch() {
		final EditText edit = new EditText(myActivity);
		edit.setSingleLine();
		edit.setText(myWord);
		new AlertDialog.Builder(myActivity)
			.setTitle(R.string.reader_menu_search)
			.setView(edit)
			.setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					myWord = edit.getText().toString();
					if (myWord.length() == 0) {
						return;
					}
					final int found = myReader.getText().indexOf(myWord, myReader.getPosition() + 1);
					if (found < 0) {
						Toast.makeText(myActivity, R.string.market_result_none, Toast.LENGTH_SHORT).show();
					} else {
						myReader.gotoPosition(found);
					}
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}

	private void showNavigation() {
		final int length = myReader.getText().length();
		final SeekBar slider = new SeekBar(myActivity);
		slider.setMax(length);
		slider.setProgress(myReader.getPosition());
		final AlertDialog dialog = new AlertDialog.Builder(myActivity)
			.setTitle(navigationTitle(myReader.getPosition(), length))
			.setView(slider)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					myReader.gotoPosition(slider.getProgress());
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
		slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				dialog.setTitle(navigationTitle(progress, length));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	private String navigationTitle(int position, int length) {
		return myActivity.getString(R.string.reader_menu_jump) + " " + (length == 0 ? 0 : position * 100L / length) + "%";
	}

	private void showPreferences() {
		final String[] names = {
			myActivity.getString(R.string.reader_menu_flip),
			myActivity.getString(R.string.reader_menu_brightness),
			myActivity.getString(R.string.reader_menu_background),
			myActivity.getString(R.string.reader_menu_font)
		};
		final String[] actions = { "animation", "brightness", "bgmodel", "font" };
		new AlertDialog.Builder(myActivity)
			.setTitle(R.string.reader_menu_setting)
			.setItems(names, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					myReader.doAction(actions[which]);
				}
			})
			.show();
	}
}
