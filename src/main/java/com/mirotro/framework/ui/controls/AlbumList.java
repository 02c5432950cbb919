/*
 * Compound view that inflates a list layout into itself and hands out the inner ListView.
 * setListViewHeightBasedOnChildren then fixes that list's height from its rows: every row's
 * measured height, plus the dividers, plus a fixed extra.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alreren.mayi.R;

public class AlbumList extends FrameLayout {

    /**
     * list ctrl
     */
    private ListView listView;

    public AlbumList(Context context) {
        this(context, null);
    }

    public AlbumList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    /**
     * This constructor does not call init, so listView stays null and getListView returns null for
     * views built through it.
     */
    public AlbumList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout a child of this frame, which is why
        // findViewById on this finds the list.
        inflater.inflate(R.layout.ctrl_album_list, this, true);

        listView = (ListView) this.findViewById(R.id.album_list);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Reads the current adapter, so it must run after one is set. With no adapter, the height is
     * left as it was.
     */
    public void setListViewHeightBasedOnChildren() {
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        if (listAdapter != null) {
            int listCount = listAdapter.getCount();
            for (int i = 0; i < listCount; i++) {
                // Each row is built fresh from the adapter without a recycled view, and is used
                // only to read its measured height.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(i, i);
                totalHeight += listItem.getMeasuredHeight();
            }
            int nDividerHeight = listView.getDividerHeight();
            // n rows have n - 1 dividers between them. With an empty adapter this term is minus
            // one divider height.
            int nTotalDividerHeight = nDividerHeight * (listAdapter.getCount() - 1);
            totalHeight += nTotalDividerHeight;
            // setLayoutParams asks for a new layout, so the height also applies to a list already
            // laid out.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Example: three rows measuring 100 px each with a 2 px divider give 300 + 4 = 304, so
            // the height set here is 504.
            params.height = totalHeight + 200;
            listView.setLayoutParams(params);
        }
    }

}
