/*
 * A view switcher that inflates a grid layout into itself and exposes that grid. Context-menu
 * listeners given to the switcher are passed on to the grid.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ViewSwitcher;

import com.alreren.mayi.R;

public class BookShelf extends ViewSwitcher {

    /**
     * list ctrl
     */
    private GridView gridView;

    public BookShelf(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ctrl_book_shelf, this, true);

        gridView = (GridView) this.findViewById(R.id.book_grid);
    }

    public BookShelf(Context context) {
        this(context, null);
    }

    public GridView getGridView() {
        return gridView;
    }

    /**
     * Overrides the View method, so the listener goes to the grid instead of the switcher and long
     * presses on grid items build the menu.
     */
    public void setOnCreateContextMenuListener(
            android.view.View.OnCreateContextMenuListener listener) {
        gridView.setOnCreateContextMenuListener(listener);
    }
}
