/*
 * Checks that a CustomDialog given its own view with setView, then shown, dismissed and shown
 * again, still has that view placed directly inside customPanel.
 */
package com.mirotro.framework.ui.controls;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import com.alreren.mayi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

	@Test
	public void aDialogWithItsOwnViewShowsAgainAfterItWasDismissed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomDialog dialog = new CustomDialog(activity);
		TextView view = new TextView(activity);
		dialog.setView(view);
		dialog.show();
		dialog.dismiss();
		dialog.show();
		// The parent is compared by identity, so the view must sit directly in customPanel and not
		// in some wrapper.
		assertSame(dialog.findViewById(R.id.customPanel), view.getParent());
	}
}
