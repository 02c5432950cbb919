/*
 * Popup panel that lets the reader pick a page-turn animation from a grid of four cells.
 * createControlPanel builds the window once, fills styleModels with an icon and a label for each
 * choice, and binds the grid through initGridView. A tap in onItemClick writes the chosen value to
 * the shared ScrollingPreferences singleton. It then rebuilds the grid so the highlight follows
 * the stored value, and asks the reader's view widget to reset its animation. runAnimation reads
 * myWindow, so createControlPanel must have run first.
 */
package com.mirotro.android.reader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.ui.adapter.AnimationAdapter;
import com.mirotro.framework.ui.controls.model.StyleModel;
import com.mirotro.reader.reader.FBReaderApp;
import com.mirotro.reader.reader.ScrollingPreferences;
import com.mirotro.zlibrary.core.view.ZLView;
import com.alreren.mayi.R;

import java.util.ArrayList;
import java.util.List;

public class AnimationPopup extends PopupPanel implements AdapterView.OnItemClickListener {

    final static String ID = "AnimationPopup";
    private GridView gridView;
    private List<StyleModel> styleModels = new ArrayList<StyleModel>();

    AnimationPopup(FBReaderApp fbReader) {
        super(fbReader);
    }
    public void runAnimation()
    {
        // The popup is shown only while it is hidden; if it is already visible this call does
        // nothing.
        if (myWindow.getVisibility() == View.GONE) {
            Application.showPopup(AnimationPopup.ID);
        }
    }
    public String getId() {
        return ID;
    }
    protected void show_() {
        super.show_();
    }

    protected void update() {


    }
    @Override
    public void createControlPanel(ReaderActivity activity, RelativeLayout root, PopupWindow.Location location) {
        // This guard builds the panel only once, so later calls keep the existing window, grid and
        // models.
        if (myWindow == null) {
            myWindow = new PopupWindow(activity, root, location, true);
            View layout = activity.getLayoutInflater().inflate(R.layout.dlg_pop_animation, myWindow, false);
            gridView = (GridView) layout.findViewById(R.id.menu_animation);
            gridView.setOnItemClickListener(this);
            // The order of the adds fixes grid positions 0 to 3, which onItemClick maps to none,
            // curl, slide and shift.
            styleModels = new ArrayList<StyleModel>();
            StyleModel styleModel_1 = new StyleModel();
            styleModel_1.drawid = R.drawable.animation_1;
            styleModel_1.info = CoreApplication.mContext.getResources().getString(R.string.animation_1);
            styleModels.add(styleModel_1);
            StyleModel styleModel_2 = new StyleModel();
            styleModel_2.drawid = R.drawable.animation_2;
            styleModel_2.info = CoreApplication.mContext.getResources().getString(R.string.animation_2);
            styleModels.add(styleModel_2);
            StyleModel styleModel_3 = new StyleModel();
            styleModel_3.drawid = R.drawable.animation_3;
            styleModel_3.info = CoreApplication.mContext.getResources().getString(R.string.animation_3);
            styleModels.add(styleModel_3);
            StyleModel styleModel_4 = new StyleModel();
            styleModel_4.drawid = R.drawable.animation_4;
            styleModel_4.info = CoreApplication.mContext.getResources().getString(R.string.animation_4);
            styleModels.add(styleModel_4);
            initGridView();
            myWindow.addView(layout);
        }
    }
    public void initGridView(){
        // The ordinal of the stored animation value is passed to the adapter as the selected
        // index, so the grid shows the saved preference rather than the last tap.
        int animation_id = ScrollingPreferences.Instance().AnimationOption.getValue().ordinal();
        AnimationAdapter styleAdapter = new AnimationAdapter(styleModels,animation_id);
        gridView.setAdapter(styleAdapter);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                ScrollingPreferences.Instance().AnimationOption.setValue(ZLView.Animation.none);
                break;
            case 1:
                ScrollingPreferences.Instance().AnimationOption.setValue(ZLView.Animation.curl);
                break;
            case 2:
                ScrollingPreferences.Instance().AnimationOption.setValue(ZLView.Animation.slide);
                break;
            case 3:
                ScrollingPreferences.Instance().AnimationOption.setValue(ZLView.Animation.shift);
                break;
            default:
                break;
        }
        // Rebuilding the adapter after setValue moves the highlight to the new choice. For a
        // position outside 0..3 the option is left unchanged, but the grid is still rebuilt and
        // the widget is still reset.
        initGridView();
        getReader().getViewWidget().reSetAnimation();
    }
}
