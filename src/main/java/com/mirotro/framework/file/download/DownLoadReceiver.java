/*
 * Listens for the download broadcasts and mirrors them in a list view whose adapter is a
 * DownLoadTaskAdapter. Progress and error updates find the row whose tag equals the task id and
 * redraw it through a DownLoadTaskViewHolder. Add and remove messages go to the adapter instead.
 * The broadcast type decides the path: 0 and 10 update progress, 9 shows an error, 6 adds a row
 * and 1 removes one.
 */
package com.mirotro.framework.file.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mirotro.framework.ui.adapter.DownLoadTaskAdapter;
import com.mirotro.framework.ui.adapter.DownLoadTaskViewHolder;

public class DownLoadReceiver extends BroadcastReceiver {
    
    private ListView taskListView;
    private DownLoadTaskAdapter downLoadTaskAdapter;
    
    public DownLoadReceiver(ListView taskListView) {
        // The adapter is read once here, so the list view must already have its
        // DownLoadTaskAdapter set before the receiver is built.
        downLoadTaskAdapter = (DownLoadTaskAdapter) taskListView.getAdapter();
        this.taskListView = taskListView;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
    }
    
    
    

    private void handleIntent(Intent intent) {
        // Intents with any other action are ignored, as are types with no case below, including
        // the -1 default used when "type" is missing.
        if (intent == null || !intent.getAction().equals("com.alreren.mayi.DownLoadActivity")) {
            return;
        }
        
        int type = intent.getIntExtra("type", -1);
        long taskid = 0;
        DownLoadTaskViewHolder viewHolder = null;
        View taskListItem = null;
        
        switch (type) {
            case 0:
                taskid = intent.getLongExtra("taskid", 0);
                // The long id is boxed to a Long and compared with the tags using equals, so rows
                // must be tagged with Long values. Rows that are not among the list's current
                // child views are not found and are left unchanged.
                taskListItem = taskListView.findViewWithTag(taskid);
                
                if (taskListItem != null) {
                    viewHolder = new DownLoadTaskViewHolder(taskListItem);
                    viewHolder.updateProgress(intent.getStringExtra("process_speed"),
                            intent.getLongExtra("process_progress", 0));
                }
                
                break;
            case 10:
                taskid = intent.getLongExtra("taskid", 0);
                taskListItem = taskListView.findViewWithTag(taskid);
                
                if (taskListItem != null) {
                    viewHolder = new DownLoadTaskViewHolder(taskListItem);
                    // A type 10 broadcast from completeTask sends no speed or progress extras, so
                    // this call receives null and 0.
                    viewHolder.updateProgress(intent.getStringExtra("process_speed"),
                            intent.getLongExtra("process_progress", 0));
                }
                
                break;
            case 1:
                taskid = intent.getLongExtra("taskid", 0);
                // A missing "taskid" reads as 0 and is ignored, so only positive ids change the
                // adapter.
                if (taskid > 0) {
                    downLoadTaskAdapter.removeItem(taskid);
                }
                break;
            case 9:
                taskid = intent.getLongExtra("taskid", 0);
                
                taskListItem = taskListView.findViewWithTag(taskid);
                
                if (taskListItem != null) {
                    viewHolder = new DownLoadTaskViewHolder(taskListItem);
                    // Status 2 matches the value errorDownLoad stores for the task before it sends
                    // type 9.
                    viewHolder.setStatus(2);
                    viewHolder.updateError();
                }
                
                break;
            case 6:
                taskid = intent.getLongExtra("taskid", 0);
                if (taskid > 0) {
                    downLoadTaskAdapter.addItem(taskid);
                }
                break;
            default:
                break;
        }
    };
}
