/*
 * Popup panel that offers eight reading themes as a grid. Each tap overwrites the shared color
 * profile with a fixed set of colors and a wallpaper, and records the theme index.
 * createControlPanel builds the window and the eight StyleModel entries once, and initGridView
 * binds them with the current ThemeOption as the selected cell. onItemClick writes the profile,
 * rebuilds the grid, repaints the reader view and resets its animation. show_ and update both go
 * through setupBackGround, and update skips it while myIsInProgress is set. runBackGround needs
 * myWindow, which exists only after createControlPanel.
 */
package com.mirotro.android.reader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.ui.adapter.StyleAdapter;
import com.mirotro.framework.ui.controls.model.StyleModel;
import com.mirotro.reader.reader.ColorProfile;
import com.mirotro.reader.reader.FBReaderApp;
import com.mirotro.zlibrary.core.util.ZLColor;
import com.alreren.mayi.R;

import java.util.ArrayList;
import java.util.List;

public class BackGroundPopup extends PopupPanel implements AdapterView.OnItemClickListener {

    final static String ID = "BackGroundPopup";
    private GridView gridView;
    /**
     * update reads this flag and leaves the panel alone while it is true. It is volatile, so a
     * write on one thread is seen by update on another.
     */
    private volatile boolean myIsInProgress;
    /**
     * Grid models in display order; index i matches case i in onItemClick and the ThemeOption
     * value i that case stores.
     */
    private List<StyleModel> styleModels = new ArrayList<StyleModel>();

    BackGroundPopup(FBReaderApp fbReader) {
        super(fbReader);
    }
    public void runBackGround()
    {
        // The popup is shown only while it is hidden; if it is already visible this call does
        // nothing.
        if (myWindow.getVisibility() == View.GONE) {
            Application.showPopup(BackGroundPopup.ID);
        }
    }
    public String getId() {
        return ID;
    }
    protected void show_() {
        super.show_();
        // myWindow stays null until createControlPanel runs, so this check lets show_ run before
        // the panel exists.
        if (myWindow != null) {
            setupBackGround(myWindow);
        }

    }

    protected void update() {
        if (!myIsInProgress && myWindow != null) {
            setupBackGround(myWindow);
        }

    }
    @Override
    public void createControlPanel(ReaderActivity activity, RelativeLayout root, PopupWindow.Location location) {
        // This guard builds the panel only once, so later calls keep the existing window, grid and
        // list of models.
        if (myWindow == null) {
            myWindow = new PopupWindow(activity, root, location, true);
            View layout = activity.getLayoutInflater().inflate(R.layout.dlg_pop_background, myWindow, false);
            gridView = (GridView) layout.findViewById(R.id.menu_style);
            gridView.setOnItemClickListener(this);
            // Eight entries, style01 to style08, in order. Adding, removing or reordering one
            // changes which theme a grid position applies in onItemClick.
            styleModels = new ArrayList<StyleModel>();
            StyleModel styleModel_1 = new StyleModel();
            styleModel_1.drawid = R.drawable.style01;
            styleModel_1.info = CoreApplication.mContext.getResources().getString(R.string.style_1);
            styleModels.add(styleModel_1);
            StyleModel styleModel_2 = new StyleModel();
            styleModel_2.drawid = R.drawable.style02;
            styleModel_2.info = CoreApplication.mContext.getResources().getString(R.string.style_2);
            styleModels.add(styleModel_2);
            StyleModel styleModel_3 = new StyleModel();
            styleModel_3.drawid = R.drawable.style03;
            styleModel_3.info = CoreApplication.mContext.getResources().getString(R.string.style_3);
            styleModels.add(styleModel_3);
            StyleModel styleModel_4 = new StyleModel();
            styleModel_4.drawid = R.drawable.style04;
            styleModel_4.info = CoreApplication.mContext.getResources().getString(R.string.style_4);
            styleModels.add(styleModel_4);
            StyleModel styleModel_5 = new StyleModel();
            styleModel_5.drawid = R.drawable.style05;
            styleModel_5.info = CoreApplication.mContext.getResources().getString(R.string.style_5);
            styleModels.add(styleModel_5);
            StyleModel styleModel_6 = new StyleModel();
            styleModel_6.drawid = R.drawable.style06;
            styleModel_6.info = CoreApplication.mContext.getResources().getString(R.string.style_6);
            styleModels.add(styleModel_6);
            StyleModel styleModel_7 = new StyleModel();
            styleModel_7.drawid = R.drawable.style07;
            styleModel_7.info = CoreApplication.mContext.getResources().getString(R.string.style_7);
            styleModels.add(styleModel_7);
            StyleModel styleModel_8 = new StyleModel();
            styleModel_8.drawid = R.drawable.style08;
            styleModel_8.info = CoreApplication.mContext.getResources().getString(R.string.style_8);
            styleModels.add(styleModel_8);
            initGridView();
            myWindow.addView(layout);
        }
    }
    public void initGridView(){
        // Reads ThemeOption from the application-wide FBReaderApp color profile. The highlighted
        // cell therefore follows the stored theme index, 0 to 7, that onItemClick writes.
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        final ColorProfile colorProfile = fbReader.getColorProfile();
        int theme_id =  colorProfile.ThemeOption.getValue();
        StyleAdapter styleAdapter = new StyleAdapter(styleModels,theme_id);
        gridView.setAdapter(styleAdapter);
    }
    /**
     * Resets the reader's view widget and then asks it to repaint. onItemClick calls this after
     * changing the color profile so that the change is redrawn.
     */
    private void repaint() {
        getReader().getViewWidget().reset();
        getReader().getViewWidget().repaint();
    }

    private void setupBackGround(PopupWindow panel) {
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every case sets the same ten options. Selection background, selection foreground,
        // highlighting and both hyperlink colors are identical across all eight themes. Wallpaper,
        // background and regular text differ, and the footer fill always equals that theme's
        // regular text color.
        FBReaderApp fbReader = (FBReaderApp) FBReaderApp.Instance();
        final ColorProfile colorProfile = fbReader.getColorProfile();
        switch (position) {
            // Example: position 0 loads wallpapers/read_bg_1.png and stores ThemeOption 0, so each
            // wallpaper file number is one above its theme index.
            case 0: //1 主题
                colorProfile.WallpaperOption.setValue("wallpapers/read_bg_1.png");
                colorProfile.BackgroundOption.setValue(new ZLColor(0xd6, 0xcd, 0xb1));
                colorProfile.SelectionBackgroundOption.setValue(new ZLColor(82, 131, 194));
                colorProfile.SelectionForegroundOption.setValue(new ZLColor(255,255,220));
                colorProfile.HighlightingOption.setValue(new ZLColor(0xff, 0xc0, 0x80));
                colorProfile.RegularTextOption.setValue(new ZLColor(0x61, 0x48, 0x3F));
                colorProfile.HyperlinkTextOption.setValue(new ZLColor(0x3c, 0x8b, 0xff));
                colorProfile.VisitedHyperlinkTextOption.setValue(new ZLColor(0xc8, 0x8b, 0xff));
                colorProfile.FooterFillOption.setValue(new ZLColor(0x61, 0x48, 0x3F));
                // ThemeOption is written last in each case, and it is the value initGridView reads
                // to choose the highlighted cell.
                colorProfile.ThemeOption.setValue(0);
                break;
            case 1: //2
                colorProfile.WallpaperOption.setValue("wallpapers/read_bg_2.png");
                colorProfile.BackgroundOption.setValue(new ZLColor(0xEC, 0xCE, 0xC2));
                colorProfile.SelectionBackgroundOption.setValue(new ZLColor(82, 131, 194));
                colorProfile.SelectionForegroundOption.setValue(new ZLColor(255,255,220));
                colorProfile.HighlightingOption.setValue(new ZLColor(0xff, 0xc0, 0x80));
                colorProfile.RegularTextOption.setValue(new ZLColor(0x61, 0x48, 0x3F));
                colorProfile.HyperlinkTextOption.setValue(new ZLColor(0x3c, 0x8b, 0xff));
                colorProfile.VisitedHyperlinkTextOption.setValue(new ZLColor(0xc8, 0x8b, 0xff));
                colorProfile.FooterFillOption.setValue(new ZLColor(0x61, 0x48, 0x3F));
                colorProfile.ThemeOption.setValue(1);
                break;
            case 2: //3
                colorProfile.WallpaperOption.setValue("wallpapers/read_bg_3.png");
                colorProfile.BackgroundOption.setValue(new ZLColor(0x30, 0x5D, 0x82));
                colorProfile.SelectionBackgroundOption.setValue(new ZLColor(82, 131, 194));
                colorProfile.SelectionForegroundOption.setValue(new ZLColor(255,255,220));

                colorProfile.HighlightingOption.setValue(new ZLColor(0xff, 0xc0, 0x80));
                colorProfile.RegularTextOption.setValue(new ZLColor(0xEF, 0xF3, 0xED));
                colorProfile.HyperlinkTextOption.setValue(new ZLColor(0x3c, 0x8b, 0xff));
                colorProfile.VisitedHyperlinkTextOption.setValue(new ZLColor(0xc8, 0x8b, 0xff));
                colorProfile.FooterFillOption.setValue(new ZLColor(0xEF, 0xF3, 0xED));
                colorProfile.ThemeOption.setValue(2);
                break;
            case 3://4
                colorProfile.WallpaperOption.setValue("wallpapers/read_bg_4.png");
                colorProfile.BackgroundOption.setValue(new ZLColor(0x4c, 0x36, 0x1b));
                colorProfile.SelectionBackgroundOption.setValue(new ZLColor(82, 131, 194));
                colorProfile.SelectionForegroundOption.setValue(new ZLColor(255,255,220));
                colorProfile.HighlightingOption.setValue(new ZLColor(0xff, 0xc0, 0x80));
                colorProfile.RegularTextOption.setValue(new ZLColor(0xE7, 0xD7, 0xB5));
                colorProfile.HyperlinkTextOption.setValue(new ZLColor(0x3c, 0x8b, 0xff));
                colorProfile.VisitedHyperlinkTextOption.setValue(new ZLColor(0xc8, 0x8b, 0xff));
                colorProfile.FooterFillOption.setValue(new ZLColor(0xE7, 0xD7, 0xB5));
                colorProfile.ThemeOption.setValue(3);
                break;
            case 4://5
                colorProfile.WallpaperOption.setValue("wallpapers/read_bg_5.png");
                colorProfile.BackgroundOption.setValue(new ZLColor(0xFD, 0xF9, 0xF0));
                colorProfile.SelectionBackgroundOption.setValue(new ZLColor(82, 131, 194));
                colorProfile.SelectionForegroundOption.setValue(new ZLColor(255,255,220));
                colorProfile.HighlightingOption.setValue(new ZLColor(0xff, 0xc0, 0x80));
                colorProfile.RegularTextOption.setValue(new ZLColor(0x08, 0x2D, 0x52));
                colorProfile.HyperlinkTextOption.setValue(new ZLColor(0x3c, 0x8b, 0xff));
                colorProfile.VisitedHyperlinkTextOption.setValue(new ZLColor(0xc8, 0x8b, 0xff));
                colorProfile.FooterFillOption.setValue(new ZLColor(0x08, 0x2D, 0x52));
                colorProfile.ThemeOption.setValue(4);
                break;
            case 5://6
                colorProfile.WallpaperOption.setValue("wallpapers/read_bg_6.png");
                colorProfile.BackgroundOption.setValue(new ZLColor(0xDB, 0xEA, 0xD2));
                colorProfile.SelectionBackgroundOption.setValue(new ZLColor(82, 131, 194));
                colorProfile.SelectionForegroundOption.setValue(new ZLColor(255,255,220));
                colorProfile.HighlightingOption.setValue(new ZLColor(0xff, 0xc0, 0x80));
                colorProfile.RegularTextOption.setValue(new ZLColor(0x18, 0x28, 0x10));
                colorProfile.HyperlinkTextOption.setValue(new ZLColor(0x3c, 0x8b, 0xff));
                colorProfile.VisitedHyperlinkTextOption.setValue(new ZLColor(0xc8, 0x8b, 0xff));
                colorProfile.FooterFillOption.setValue(new ZLColor(0x18, 0x28, 0x10));
                colorProfile.ThemeOption.setValue(5);
                break;
            case 6://7
                colorProfile.WallpaperOption.setValue("wallpapers/read_bg_7.png");
                colorProfile.BackgroundOption.setValue(new ZLColor(0xFA, 0xF3, 0xE3));
                colorProfile.SelectionBackgroundOption.setValue(new ZLColor(82, 131, 194));
                colorProfile.SelectionForegroundOption.setValue(new ZLColor(255,255,220));
                colorProfile.HighlightingOption.setValue(new ZLColor(0xff, 0xc0, 0x80));
                colorProfile.RegularTextOption.setValue(new ZLColor(0x18, 0x28, 0x10));
                colorProfile.HyperlinkTextOption.setValue(new ZLColor(0x3c, 0x8b, 0xff));
                colorProfile.VisitedHyperlinkTextOption.setValue(new ZLColor(0xc8, 0x8b, 0xff));
                colorProfile.FooterFillOption.setValue(new ZLColor(0x18, 0x28, 0x10));
                colorProfile.ThemeOption.setValue(6);
                break;
            case 7://8
                colorProfile.WallpaperOption.setValue("wallpapers/read_bg_8.png");
                colorProfile.BackgroundOption.setValue(new ZLColor(0x14, 0x14, 0x14));
                colorProfile.SelectionBackgroundOption.setValue(new ZLColor(82, 131, 194));
                colorProfile.SelectionForegroundOption.setValue(new ZLColor(255,255,220));
                colorProfile.HighlightingOption.setValue(new ZLColor(0xff, 0xc0, 0x80));
                colorProfile.RegularTextOption.setValue(new ZLColor(0x86, 0x86, 0x86));
                colorProfile.HyperlinkTextOption.setValue(new ZLColor(0x3c, 0x8b, 0xff));
                colorProfile.VisitedHyperlinkTextOption.setValue(new ZLColor(0xc8, 0x8b, 0xff));
                colorProfile.FooterFillOption.setValue(new ZLColor(0x86, 0x86, 0x86));
                colorProfile.ThemeOption.setValue(7);
                // There is no default branch, so a position outside 0..7 changes no option but
                // still triggers the rebuild, repaint and animation reset below.
                break;
        }
        // The grid is rebuilt first so its highlight follows the new ThemeOption. Then the page is
        // repainted with the updated profile, and finally the widget's animation is reset.
        initGridView();
        repaint();
        getReader().getViewWidget().reSetAnimation();
    }
}
