/*
 * Hosts the market screen, which shows one of four pages in a view flipper after a network check.
 * The page is chosen first by the intent's "viewid" extra and later by setDisplayView. Each page
 * except home starts its own load the first time it is shown, and a per-page flag keeps that load
 * from running again. The back button returns to the home page, or from the home page leaves for
 * the shelf screen. Finishing this activity in any way also starts the shelf screen, and analytics
 * calls follow the lifecycle.
 */
package com.alreren.mayi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import com.admogo.AdMogoManager;
import com.umeng.analytics.MobclickAgent;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.ui.activity.MarketBaseActivity;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.framework.ui.controls.MarketToolBar;
import com.mirotro.framework.ui.page.MarketCategoryPage;
import com.mirotro.framework.ui.page.MarketHomePage;
import com.mirotro.framework.ui.page.MarketRankPage;
import com.mirotro.framework.ui.page.MarketSearchPage;

public class MarketActivity extends MarketBaseActivity {
    private MarketHomePage homePage;
    private MarketCategoryPage categoryPage;
    private MarketRankPage rankPage;
    private ViewFlipper viewFlipper;
    private MarketToolBar toolbar;
    /**
     * Per-page flags: each is 0 until setDisplayView first shows that page and 1 after that, so a
     * page's load runs only on its first visit.
     */
    private int isCategory;
    private int isRank;
    private int isHome;
    private MarketSearchPage searchPage;
    private int isSearch = 0;
    /**
     * Set by setDisplayView and by onClick; the back listener leaves the screen only when it is 0.
     */
    private int currentId;
    /**
     * Becomes 1 in onCreate only when the stored launch status was below 1, and otherwise stays 0.
     */
    private int firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        
        MobclickAgent.getConfigParams(CoreApplication.mContext,"font_list");
    	// finish() does not stop onCreate, so it returns here and no page starts loading.
    	if(!getNetWork())
        {
        	ShowNetWorkError();
            // finish is overridden below, so this exit also opens the shelf screen.
            finish();
            return;
        }
    	// mark the first launch of the reader
    	int status=CoreApplication.mPref.getInt("readerstatus", 0);
    	// Example: a missing key reads as 0, so the first run sets firstTime to 1 and stores 1;
    	// every later run reads 1 and leaves firstTime at 0.
    	if(status<1){
    		firstTime=1;
    		SharedPreferences.Editor editor=CoreApplication.mPref.edit();
    		editor.putInt("readerstatus", 1);
    		editor.commit();
    	}
    	
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.menuButton.setText(R.string.menu_download);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.activity_market, null);       	        
        this.setContentView(layout);
        viewFlipper = (ViewFlipper) layout.findViewById(R.id.flipper);
        this.homePage = (MarketHomePage)layout.findViewById(R.id.market_home_page);
        this.categoryPage = (MarketCategoryPage)layout.findViewById(R.id.market_category_page);
        this.rankPage = (MarketRankPage)layout.findViewById(R.id.market_rank_page);
        this.searchPage = (MarketSearchPage)layout.findViewById(R.id.market_search_page);
        this.toolbar = (MarketToolBar)layout.findViewById(R.id.toolbar);
        // A missing "viewid" extra gives 0, so the home page is shown.
        this.currentId = getIntent().getIntExtra("viewid", 0);
        this.backButton.setOnClickListener(new BackClickListener());
        this.menuButton.setOnClickListener(new DownLoadClickListener());
        this.setDisplayView(currentId);
        MobclickAgent.updateOnlineConfig(this);
    }

    public void ShowNetWorkError(){
        CustomToast netErrorToast = new CustomToast(CoreApplication.mContext);
        netErrorToast.setText(getString(R.string.sofeware_page_notfound_net));
        netErrorToast.setDuration(500);
        netErrorToast.show();
    }
    
    public void setDisplayView(int id)
    {
        // The id serves as both the flipper child index and the toolbar index, and the switch
        // below treats children 0 to 3 as home, rank, category and search.
        viewFlipper.setDisplayedChild(id);
        toolbar.setPressed(id);
        this.currentId = id;
        switch(id)
        {
            case 0:
                this.setTitle(homePage.getTitle());
                // Home loads nothing here; only its flag is set.
                if(isHome==0)
                {
                    isHome = 1;
                }
                break;
            case 1:
            	this.setTitle(rankPage.getTitle());
                if(isRank==0)
                {
                    isRank = 1;
                    // The rank page is started on its sub-view 0 when first shown.
                    this.rankPage.setDisplay(0);
                }
                break;
            case 2:
            	this.setTitle(categoryPage.getTitle());
                if(isCategory==0)
                {
                    isCategory = 1;
                    this.categoryPage.loadData();
                }
                break;
            case 3:
            	this.setTitle(searchPage.getTitle());
                if(isSearch==0)
                {
                    isSearch = 1;
                    this.searchPage.loadData();
                }
                break;
            // Any other id still moves the flipper and toolbar and sets currentId, but changes no
            // title and starts no load.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // currentId takes the clicked view's id before the base class handles the click.
        this.currentId = id;
        super.onClick(v);
    }
    
    @Override
    public boolean getNetWork()
    {
        ConnectivityManager cManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // Any connected network counts, roaming or not; no active network, or one that is not
        // connected, gives false.
        if(info != null && info.isConnected())
        {
            if(info.isRoaming())
            {
                return true;
            }
            else
            {
                return true;
            }
        }
        return false;
    }
    
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // On the home page leave for the shelf screen; on any other page go back to home
            // instead of leaving.
            if(currentId==0)
            {
                finish();
                Intent intent = new Intent(CoreApplication.mContext, ShelfActivity.class);
                startActivity(intent);
            }
            else
            {
                setDisplayView(0);
            }
        }
    }

    public class DownLoadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MarketActivity.this,DownLoadActivity.class);
            startActivity(intent);
        }
    }
    
    @Override
    public void finish()
    {
        // Every exit through finish, including the no-network exit in onCreate and the back
        // listener, opens the shelf screen first.
        Intent intent = new Intent(this,ShelfActivity.class);
        startActivity(intent);
        super.finish();
    }

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time the visit.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {		
		// Releases the ad manager's state before the activity is torn down.
		AdMogoManager.clear();
		super.onDestroy();
	}   
}
