/*
 * Shows a list of recommendations fetched once by a background RecTask that starts in onCreate.
 * The task stores its result in the recommends field. Its listener then dismisses the progress
 * dialog and calls ShowView. ShowView fills the list through a merge adapter, or for a null or
 * empty result hides the list and shows a "none" text. The menu button leaves for the market
 * screen, and the back button just closes this one.
 */
package com.alreren.mayi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.umeng.analytics.MobclickAgent;
import com.mirotro.framework.data.model.DRecommend;
import com.mirotro.framework.network.manager.NRecommendManager;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskAdapter;
import com.mirotro.framework.task.TaskListener;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.activity.IActivity;
import com.mirotro.framework.ui.activity.MarketBaseActivity;
import com.mirotro.framework.ui.adapter.RecommendAdapter;

import java.util.List;

public class RecommendActivity extends MarketBaseActivity implements IActivity{
    
    private LayoutInflater viewInflater;
    private View contentView;
    private TextView noneTextView;
    private ListView recListView;
    private MergeAdapter mergeAdapter;
    /**
     * Written by RecTask off the UI thread and read by ShowView after the task finishes; it is
     * null until then.
     */
    private List<DRecommend> recommends;
    
    private TaskListener RecTaskListener=new TaskAdapter(){
        @Override
        public void onPostExecute(GenericTask task, TaskResult result){
            super.onPostExecute(task, result);
            // The result is not checked; ShowView is called in every case and handles a null list
            // itself.
            pDialog.dismiss();
            ShowView();
        }
        @Override
        public void onPreExecute(GenericTask task)
        {
            super.onPreExecute(task); 
            pDialog.show();
        }
        @Override
        public String getName(){
            return "rectasklistener";
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        menuButton.setText(R.string.shelf_tool_market);
        viewInflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        contentView = viewInflater.inflate(R.layout.activity_recommend, null);       
        setContentView(contentView);
        SetTitle(this.getString(R.string.rec_app));
        recListView=(ListView)contentView.findViewById(R.id.reclistview);
        noneTextView=(TextView)contentView.findViewById(R.id.none_rec);
        mergeAdapter=new MergeAdapter();
        // The fetch starts at once; the progress dialog shows in onPreExecute and closes when the
        // task ends.
        RecTask task=new RecTask();
        task.setListener(RecTaskListener);
        task.execute();
        backButton.setOnClickListener(new BackClickListener());
        menuButton.setOnClickListener(new MarketClickListener());
    }

    public void ShowView(){
        // Example: a fetch that returns an empty list hides the list view and shows only the
        // "none" text.
        if(recommends==null||recommends.size()==0)
        {
            noneTextView.setVisibility(View.VISIBLE);
            recListView.setVisibility(View.GONE);
        }
        else
        {
            RecommendAdapter recListAdapter = new RecommendAdapter(this, recommends);
            // The adapter becomes one section of the merge adapter made in onCreate, and each call
            // adds another section.
            mergeAdapter.addAdapter(recListAdapter);
            recListView.setAdapter(mergeAdapter);
        }
    }
    
    @Override
    public void SetTitle(CharSequence text){
        this.setTitle(text);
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
    
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
           finish();
        }
    }
    
    public class MarketClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens the market screen and closes this one, so this screen leaves the back stack.
            Intent intent = new Intent(RecommendActivity.this,MarketActivity.class);
            startActivity(intent);
            finish();
        }
    }
    
    private class RecTask extends GenericTask{
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            NRecommendManager recManager = new NRecommendManager();
            // Whatever getRecommends returns, null included, is stored, and the task reports OK.
            recommends=recManager.getRecommends();             
            return TaskResult.OK;
        }
    }
}
