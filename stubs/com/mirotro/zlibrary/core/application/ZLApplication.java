/*
 * Stand-in for the reading engine: the reader application, its actions by code and its popups by
 * id.
 */
package com.mirotro.zlibrary.core.application;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import com.mirotro.zlibrary.core.view.ZLViewWidget;

public abstract class ZLApplication {
	private static ZLApplication ourInstance;

	public static ZLApplication Instance() {
		return ourInstance;
	}

	private final HashMap<String, ZLAction> myIdToActionMap = new HashMap<String, ZLAction>();
	private final LinkedHashMap<String, PopupPanel> myPopups = new LinkedHashMap<String, PopupPanel>();
	private PopupPanel myActivePopup;
	private ZLViewWidget myViewWidget;

	protected ZLApplication() {
		ourInstance = this;
	}

	public final void setViewWidget(ZLViewWidget widget) {
		myViewWidget = widget;
	}

	public final ZLViewWidget getViewWidget() {
		return myViewWidget;
	}

	public final void addAction(String actionId, ZLAction action) {
		myIdToActionMap.put(actionId, action);
	}

	public final boolean isActionVisible(String actionId) {
		final ZLAction action = myIdToActionMap.get(actionId);
		return action != null && action.isVisible();
	}

	public final boolean isActionEnabled(String actionId) {
		final ZLAction action = myIdToActionMap.get(actionId);
		return action != null && action.isEnabled();
	}

	public final void doAction(String actionId) {
		final ZLAction action = myIdToActionMap.get(actionId);
		if (action != null) {
			action.checkAndRun();
		}
	}

	public final Collection<PopupPanel> popupPanels() {
		return myPopups.values();
	}

	public final PopupPanel getActivePopup() {
		return myActivePopup;
	}

	public final PopupPanel getPopupById(String id) {
		return myPopups.get(id);
	}

	public final void hideActivePopup() {
		if (myActivePopup != null) {
			myActivePopup.hide_();
			myActivePopup = null;
		}
	}

	public final void showPopup(String id) {
		hideActivePopup();
		myActivePopup = myPopups.get(id);
		if (myActivePopup != null) {
			myActivePopup.show_();
		}
	}

	/**
	 * Called when the text has been drawn again, so that the popups can follow it.
	 */
	public final void onRepaintFinished() {
		for (PopupPanel popup : popupPanels()) {
			popup.update();
		}
	}

	public static abstract class ZLAction {
		public boolean isVisible() {
			return true;
		}

		public boolean isEnabled() {
			return isVisible();
		}

		public final void checkAndRun() {
			if (isEnabled()) {
				run();
			}
		}

		protected abstract void run();
	}

	public static abstract class PopupPanel {
		protected final ZLApplication Application;

		protected PopupPanel(ZLApplication application) {
			application.myPopups.put(getId(), this);
			Application = application;
		}

		abstract public String getId();

		abstract protected void update();

		abstract protected void show_();

		abstract protected void hide_();
	}
}
