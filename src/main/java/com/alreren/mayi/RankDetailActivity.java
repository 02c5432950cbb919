/*
 * Shows a rank's book lists, with one tab for each type in the Rank passed as the "rank" extra,
 * each tab a list view in a view flipper. setDisplay fetches a tab's first page in a background
 * BookTask, and taps on a footer row fetch further pages with MoreBookTask. Both tasks write the
 * shared books field, and their listeners read it when the task finishes: one builds the tab's
 * list through ShowView, the other appends a batch through setMoreListViewData. Per-tab state
 * lives in three lists indexed by tab (list views, merge adapters and page numbers), and displayId
 * names the tab that the tasks and listeners act on.
 */
package com.alreren.mayi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.admogo.AdMogoManager;
import com.commonsware.cwac.merge.MergeAdapter;
import com.umeng.analytics.MobclickAgent;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.data.model.Rank;
import com.mirotro.framework.data.model.TypeMode;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.manager.NRankManager;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.activity.IActivity;
import com.mirotro.framework.ui.activity.MarketBaseActivity;
import com.mirotro.framework.ui.adapter.BookListAdapter;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.framework.ui.controls.RankDetailToolBar;

import java.util.ArrayList;
import java.util.List;

public class RankDetailActivity extends MarketBaseActivity implements IActivity,AdapterView.OnItemClickListener {

    private View contentView;
    /**
     * Footer row inflated once in onCreate; ShowView adds it to the tab whose first page arrives,
     * and clicks on it reach onClick.
     */
    private LinearLayout moreView;
    private TextView moreTextView;
    
    private RankDetailToolBar toolBar;
    private ViewFlipper viewFlipper;
    /**
     * Five list views in layout order; index i holds tab i.
     */
    private List<ListView> listViews;
    /**
     * One merge adapter per rank type; each fetched batch becomes one more BookListAdapter section
     * inside it, so the list grows without being rebuilt.
     */
    private List<MergeAdapter> mergeAdapters;
    
    private Rank rank;
    /**
     * Last page number requested per tab, starting at 1. Example: the first footer tap raises tab
     * 0 from 1 to 2 and fetches page 2; if that fetch fails, the counter goes back to 1.
     */
    private List<Integer> pages;
    /**
     * Index of the shown tab. The tasks read it when they run and the listeners when they finish,
     * so a result goes to whichever tab it names at that moment.
     */
    private int displayId=0;
    /**
     * Holds only the most recent fetch result. Both task types overwrite it, so it never holds a
     * tab's full list. A failed fetch leaves it as it was, so the listeners go by the result.
     */
    private List<DBook> books;
    // true while a "more" fetch runs, so a second tap on the footer starts no other
    private boolean loadingMore;

    /**
     * Handles a "more" fetch by appending the new batch to the current tab's adapter. A failed
     * fetch leaves the list unchanged, takes the tab's page back and shows the network toast.
     */
    private TaskListener MoreBookTaskListener=new TaskAdapter(){
        @Override
        public void onPostExecute(GenericTask task, TaskResult result){
            super.onPostExecute(task, result);
            // Cleared before the result check, so the footer works again after either success or
            // failure.
            loadingMore=false;
            moreTextView.setText(getString(R.string.market_tips_more_result));
            if(result!=TaskResult.OK||books==null)
            {
                pages.set(displayId, pages.get(displayId)-1);
                ShowNetWorkError();
            }
            else
            {
               setMoreListViewData();
            }
        }
        @Override
        public void onPreExecute(GenericTask task)
        {
            super.onPreExecute(task);
            loadingMore=true;
            moreTextView.setText(getString(R.string.market_tips_more_loading));
        }
        @Override
        public String getName(){
            return "MoreBookTaskAdapter";
        }
    };
    
    /**
     * Handles the first fetch for a tab. The progress dialog is shown and dismissed around it, and
     * the list is built only if the fetch succeeded.
     */
    private TaskListener BookTaskListener=new TaskAdapter(){
        @Override
        public void onPostExecute(GenericTask task, TaskResult result){
            super.onPostExecute(task, result);
            // Dismissed before the result check, so a failed fetch also closes the dialog.
            pDialog.dismiss();
            if(result!=TaskResult.OK||books==null)
            {
                ShowNetWorkError();
            }
            else
            {
                ShowView();
            }
        }
        @Override
        public void onPreExecute(GenericTask task)
        {
            super.onPreExecute(task); 
            pDialog.show();
        }
        @Override
        public String getName(){
            return "rankbooktasklistener";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        LayoutInflater viewInflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        contentView = viewInflater.inflate(R.layout.activity_market_rank_detail, null);       
        setContentView(contentView);
        // The rank arrives as a Parcelable extra; its name titles the screen, and its types list
        // sets how many adapters and page counters exist.
        rank=getIntent().getParcelableExtra("rank");
        SetTitle(rank.name);
        
        toolBar=(RankDetailToolBar)findViewById(R.id.text_tool_bar);
        viewFlipper=(ViewFlipper)findViewById(R.id.flipper);
        
        listViews=new ArrayList<ListView>();
        listViews.add((ListView) findViewById(R.id.listview1));
        listViews.add((ListView) findViewById(R.id.listview2));
        listViews.add((ListView) findViewById(R.id.listview3));
        listViews.add((ListView) findViewById(R.id.listview4));
        listViews.add((ListView) findViewById(R.id.listview5));
        for(ListView view : listViews)
        {
            view.setOnItemClickListener(this);
        }
        
        mergeAdapters=new ArrayList<MergeAdapter>();
        pages=new ArrayList<Integer>();
        // One adapter and one page counter per type, each counter starting at page 1.
        for(int i=0;i<rank.types.size();i++)
        {
            mergeAdapters.add(new MergeAdapter());
            pages.add(1);
        }
        
        List<String> list=new ArrayList<String>();
        for(TypeMode mode : rank.types)
        {
            list.add(mode.name);
        }
        // Tab labels come from the type names in the same order, so toolbar index i, list view i
        // and type i line up.
        toolBar.setBars(list);
        moreView = (LinearLayout)viewInflater.inflate(R.layout.ctrl_market_list_more, null);
        // The activity itself handles footer clicks in onClick.
        moreView.setOnClickListener(this);
        moreTextView=(TextView)moreView.findViewById(R.id.footer_title_more);
        
        backButton.setOnClickListener(new BackClickListener());
        menuButton.setOnClickListener(new DownLoadClickListener()); 
        // Opens the first tab, which also starts its first fetch.
        setDisplay(0);
    }
    
    public void setDisplay(int index)
    {
        this.displayId=index;
        // A tab loads its first page only once; coming back to it keeps its list.
        if(listViews.get(index).getAdapter()==null)
        {
            // A tab whose first fetch failed still has no adapter, so returning to it fetches
            // again.
            BookTask bookTask=new BookTask();
            bookTask.setListener(BookTaskListener);
            bookTask.execute();
        }
        // The flipper switches at once; the list fills in when the task finishes.
        viewFlipper.setDisplayedChild(index);
    }
    
    private void setMoreListViewData() {
        // An empty batch adds nothing, so the list stays as it was while the page counter keeps
        // its raised value.
        if(books.size()>0) 
        {           
            BookListAdapter bookListAdapter = new BookListAdapter(this,books);
            // The new section goes after the earlier ones in the current tab's adapter, and
            // requestLayout lets the list view redraw with the longer list.
            mergeAdapters.get(displayId).addAdapter(bookListAdapter);
            listViews.get(displayId).requestLayout();
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id)
        {
            case R.id.footer_more :
                // A tap while a "more" fetch runs is ignored, so the counter rises once per fetch.
                if(loadingMore)
                {
                    break;
                }
                // The counter is raised before the task starts because MoreBookTask reads the page
                // number from pages.
                int page=pages.get(displayId);
                page++;
                pages.set(displayId, page);
                MoreBookTask moreBookTask=new MoreBookTask();
                moreBookTask.setListener(MoreBookTaskListener);
                moreBookTask.execute();
                break;
            default:
                break;
        }
    }
    
    public void ShowView(){    
        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        listViews.get(displayId).addFooterView(moreView);
        BookListAdapter bookListAdapter = new BookListAdapter(this, books);
        mergeAdapters.get(displayId).addAdapter(bookListAdapter);
        // Setting the adapter also marks the tab as loaded for setDisplay.
        listViews.get(displayId).setAdapter(mergeAdapters.get(displayId));
    }
    
    @Override
    public void SetTitle(CharSequence text){
        this.setTitle(text);
    }
    
    public void ShowNetWorkError(){
        CustomToast toast = new CustomToast(CoreApplication.mContext);
        toast.setText(getString(R.string.sofeware_page_notfound_net));
        toast.setDuration(500);
        toast.show();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        if(position<mergeAdapters.get(displayId).getCount())
        {
            // The position is passed straight to the merge adapter; the footer row, just past its
            // items, is not treated as a book.
            DBook book=(DBook)mergeAdapters.get(displayId).getItem(position);
            Intent intent=new Intent(this,BookDetailActivity.class);
            intent.putExtra("book", book);   
            startActivity(intent);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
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
    
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
           finish();
        }
    }
    
    public class DownLoadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RankDetailActivity.this,DownLoadActivity.class);
            startActivity(intent);
        }
    }
    
    /**
     * Fetches the current tab's first page; that tab's counter still holds 1 when this runs.
     */
    private class BookTask extends GenericTask{
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try 
            {
                NRankManager rankManager = new NRankManager();
                // Runs off the UI thread and writes the shared books field. The listener reads
                // that field in onPostExecute. HttpException becomes IO_ERROR and leaves books as
                // it was, so the listener goes by the result.
                books =rankManager.getbooks(rank.types.get(displayId).rankid, pages.get(displayId)); 
            } 
            catch (HttpException e) 
            {
                return TaskResult.IO_ERROR;
            }
            return TaskResult.OK;
        }    
    }
    
    /**
     * Same fetch as BookTask, but for the page number onClick has just raised; its listener
     * appends the batch instead of building the list.
     */
    private class MoreBookTask extends GenericTask{
        @Override	
        protected TaskResult _doInBackground(TaskParams... params) {
            try 
            {
                NRankManager rankManager = new NRankManager();
                books =rankManager.getbooks(rank.types.get(displayId).rankid, pages.get(displayId)); 
            } 
            catch (HttpException e) 
            {
                return TaskResult.IO_ERROR;
            }
            return TaskResult.OK;
        }

    }
}
