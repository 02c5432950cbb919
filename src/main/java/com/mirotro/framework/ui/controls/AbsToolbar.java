/*
 * Base for a LinearLayout toolbar whose items are looked up by five fixed ids, position 0 to 4.
 * Subclasses add the behaviour: the click handler here does nothing, and the long-click handler
 * reports the press as not consumed.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alreren.mayi.R;

public abstract class AbsToolbar extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {


    /**
     * Position i maps to the i-th id, and getView indexes this array directly, so it must keep
     * five entries in this order.
     */
    public static int[] toolbarItem = new int[]{R.id.toolbar_item1,
            R.id.toolbar_item2, R.id.toolbar_item3, R.id.toolbar_item4,
            R.id.toolbar_item5};

    /**
     * Holds the resource id passed to setSelector, for subclasses to read.
     */
    protected int selector;

    public AbsToolbar(Context context) {
        this(context, null);
    }

    public AbsToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

    }

    /**
     * Positions 0 to 4 return the matching item, and any other position, negative ones included,
     * falls back to the first item. The result is null if the inflated layout lacks that id.
     */
    public View getView(int viewId) {
        View mView;
        switch (viewId) {
            case 0:
                mView = this.findViewById(toolbarItem[0]);
                break;
            case 1:
                mView = this.findViewById(toolbarItem[1]);
                break;
            case 2:
                mView = this.findViewById(toolbarItem[2]);
                break;
            case 3:
                mView = this.findViewById(toolbarItem[3]);
                break;
            case 4:
                mView = this.findViewById(toolbarItem[4]);
                break;
            default:
                mView = this.findViewById(toolbarItem[0]);
                break;
        }

        return mView;
    }


    public void onClick(View v) {

    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    public boolean onLongClick(View v) {
        return false;
    }

    public void setSelector(int resourceId) {
        this.selector = resourceId;
    }


}
