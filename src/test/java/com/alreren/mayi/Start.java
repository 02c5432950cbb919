package com.alreren.mayi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: hosts the app as a device would. It starts the store stand-in server and points the
 * app's fixed hosts at it, mounts a storage card, opens the launcher
 * activity the manifest names, then does what -Dclicks asks, in order, comma-separated: a text on
 * screen to tap, "long:TEXT" to press it long, "id:NAME" to tap the view of that id, "type:TEXT" to
 * type into the text box, "at:XxY" to touch the screen at fractions of its width and height, "back",
 * "menu", "down" to scroll the list to its end, or "wait". After each step it prints the texts on screen; at the end it writes
 * target/screen.png. Started activities and services are run as the system would run them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * activities and controllers are kept in step, index for index; the last entry is the screen
	 * on top.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Activity> activities = new ArrayList<Activity>();
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * The toast text printed last, compared by reference so one toast is printed once.
	 */
	private CharSequence lastToast;

	@Test
	public void start() throws Exception {
		// The store and the card are ready before the launcher activity is created, since it may
		// reach either while starting.
		Device.startStore();
		Device.mountStorage();
		launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle(3000);
		print("start");
		// Steps are split on commas, so a step's text cannot hold one; an unset property gives one
		// empty step, which is skipped.
		for (String step : System.getProperty("clicks", "").split(",")) {
			if (step.trim().length() > 0) {
				act(step.trim());
				settle(3000);
				print(step.trim());
			}
		}
		View screen = top();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must exist.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private void launch(Intent intent) throws Exception {
		// An intent without a component is resolved here; if nothing in this app answers it, it is
		// only reported.
		ComponentName component = intent.getComponent() != null ? intent.getComponent()
				: intent.resolveActivity(app.getPackageManager());
		if (component == null) {
			System.out.println("(asks another app to open " + intent.getAction() + " " + intent.getDataString() + ")");
			return;
		}
		// Fails with ClassCastException if the resolved class is not an Activity.
		Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
		if (!controllers.isEmpty()) {
			// The screen being covered is paused and stopped before the new one is created, in the
			// order the system uses.
			controllers.get(controllers.size() - 1).pause().stop();
		}
		controllers.add(Robolectric.buildActivity(type, intent).setup());
		activities.add(controllers.get(controllers.size() - 1).get());
	}

	/**
	 * Runs the main looper for a while, starting what the app asked the system to start and
	 * ending finished activities; the one that comes back on top is restarted.
	 */
	private void settle(long millis) throws Exception {
		// Runs by wall-clock time and sleeps between passes so background threads can finish work
		// the looper then picks up.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				launch(intent);
			}
			Device.startServices();
			// Walks from the top down, so removing entry i only shifts entries already visited.
			for (int i = activities.size() - 1; i >= 0; i--) {
				if (activities.get(i).isFinishing()) {
					// Only the top activity is still resumed; those below were paused and stopped
					// when covered, so they are only destroyed.
					boolean onTop = i == activities.size() - 1;
					activities.remove(i);
					ActivityController<? extends Activity> controller = controllers.remove(i);
					if (onTop) {
						controller.pause().stop();
					}
					controller.destroy();
					if (onTop && !controllers.isEmpty()) {
						// The one now on top comes back through restart and resume, as after
						// leaving the screen above it.
						controllers.get(controllers.size() - 1).restart().resume();
					}
				}
			}
			Thread.sleep(10);
		}
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog stays the latest one, so it counts only while still showing; input
		// then goes to the activity.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View top() {
		return dialog() != null ? dialog().getWindow().getDecorView()
				: activities.get(activities.size() - 1).getWindow().getDecorView();
	}

	private void act(String step) {
		Activity activity = activities.get(activities.size() - 1);
		if (step.equals("back") || step.equals("menu")) {
			int code = step.equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU;
			// The key's release goes where its press went, even if the press opened a dialog.
			Dialog dialog = dialog();
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				if (dialog != null) {
					dialog.dispatchKeyEvent(new KeyEvent(action, code));
				} else {
					activity.dispatchKeyEvent(new KeyEvent(action, code));
				}
			}
		} else if (step.equals("down")) {
			AbsListView list = find(top(), AbsListView.class, null);
			if (list != null) {
				list.setSelection(list.getCount() - 1);
			}
		} else if (step.startsWith("type:")) {
			EditText box = find(top(), EditText.class, null);
			if (box != null) {
				// substring(5) drops "type:"; the whole box text is replaced.
				box.setText(step.substring(5));
			}
		} else if (step.startsWith("id:")) {
			// An unknown id name or one not in the top window prints a note instead of failing.
			View view = top().findViewById(app.getResources().getIdentifier(step.substring(3), "id", app.getPackageName()));
			if (view == null) {
				System.out.println("(no " + step + " on screen)");
			} else {
				view.performClick();
			}
		} else if (step.startsWith("at:")) {
			// "at:0.5x0.25" on a 480x800 screen touches (240, 200); a missing or non-numeric part
			// throws.
			String[] at = step.substring(3).split("x");
			View screen = top();
			// As with keys, the touch's release goes where its press went.
			Dialog dialog = dialog();
			// Press and release share one down time so they read as one gesture.
			long time = SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				MotionEvent touch = MotionEvent.obtain(time, time, action, Float.parseFloat(at[0]) * screen.getWidth(),
						Float.parseFloat(at[1]) * screen.getHeight(), 0);
				if (dialog != null) {
					dialog.dispatchTouchEvent(touch);
				} else {
					activity.dispatchTouchEvent(touch);
				}
				touch.recycle();
			}
		} else if (!step.equals("wait")) {
			boolean longPress = step.startsWith("long:");
			// Any other step is the exact full text of a view; "long:" is stripped first.
			View view = find(top(), TextView.class, longPress ? step.substring(5) : step);
			if (view == null) {
				System.out.println("(no \"" + step + "\" on screen)");
			} else {
				press(view, longPress);
			}
		}
	}

	/**
	 * Presses the nearest view that listens for it, or else the row of a list or grid as an item.
	 */
	private void press(View view, boolean longPress) {
		// Climbs from the text view to the first ancestor that takes the press, stopping below the
		// root; if none does, nothing happens.
		for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
			if (longPress ? child.isLongClickable() : child.hasOnClickListeners()) {
				if (longPress) {
					child.performLongClick();
				} else {
					child.performClick();
				}
				return;
			}
			// A row's own click listener wins over the list's item click, because it is checked
			// first on the same view.
			if (child.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child.getParent();
				int position = list.getPositionForView(child);
				if (longPress) {
					list.getOnItemLongClickListener().onItemLongClick(list, child, position, list.getItemIdAtPosition(position));
				} else {
					list.performItemClick(child, position, list.getItemIdAtPosition(position));
				}
				return;
			}
		}
	}

	/**
	 * Uses the same climb as press, so find passes over labels nothing would act on.
	 */
	private static boolean pressable(View view) {
		for (; view.getParent() instanceof View; view = (View) view.getParent()) {
			if (view.hasOnClickListeners() || view.isLongClickable() || view.getParent() instanceof AdapterView) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first shown view of the type, with the text and something that answers a press when a
	 * text is given.
	 */
	private static <T extends View> T find(View view, Class<T> type, String text) {
		// A hidden view hides its whole subtree, whether INVISIBLE or GONE.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Depth-first in child order, so the first match wins; with a text given the type must be
		// a TextView.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())
				&& pressable(view))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void print(String step) {
		Object screen = dialog() != null ? dialog() : activities.get(activities.size() - 1);
		System.out.println("== " + step + " -> " + screen.getClass().getSimpleName() + " ==");
		StringBuilder texts = new StringBuilder();
		collect(top(), texts);
		System.out.println(texts.toString().trim());
		CharSequence toast = ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.info)).getText();
		if (toast != null && toast != lastToast) {
			System.out.println("(toast) " + toast);
			lastToast = toast;
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped and edit boxes are bracketed, e.g. "Title | [abc] | "; trim
		// leaves the last bar.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(view instanceof EditText ? "[" : "").append(((TextView) view).getText())
					.append(view instanceof EditText ? "]" : "").append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
