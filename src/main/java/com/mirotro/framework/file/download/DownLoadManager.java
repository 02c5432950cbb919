/*
 * Schedules book downloads on its own thread and keeps each task in one of three lists: queued,
 * downloading or paused. addTask(long) loads the stored record, checks the SD card and the task
 * cap, and broadcasts the new task. It then queues the task and starts the thread if it is not
 * alive. run() takes tasks from the queue whenever fewer than six are downloading, and the
 * listener built by newDownLoadTask turns progress, finish and error callbacks into broadcasts.
 * completeTask renames the finished file, adds it to the shelf and registers it as a book. The
 * lists are changed under the manager's monitor, which TaskQueue.poll also locks.
 */
package com.mirotro.framework.file.download;

import android.content.Context;
import android.content.Intent;

import com.mirotro.android.reader.library.SQLiteBooksDatabase;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DDownLoadTaskManager;
import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.data.model.DDownLoadTask;
import com.mirotro.framework.data.model.DShelf;
import com.mirotro.framework.file.handler.DownLoadHandler;
import com.mirotro.framework.file.tools.StorageUtils;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.framework.ui.controls.CustomToast;
import com.mirotro.reader.library.Book;
import com.mirotro.zlibrary.core.filesystem.ZLFile;
import com.alreren.mayi.R;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DownLoadManager extends Thread {
    
    /**
     * Limit on mDownLoadingTasks: poll hands out a task only while fewer than 6 are downloading,
     * so a seventh task waits in the queue.
     */
    private final static int MAX_DOWNLOAD_THREAD_COUNT = 6;
    
    /**
     * Checked by addTask(long) against the sum of all three lists. With 4 downloading, 90 queued
     * and 6 paused the total is 100, so a new task is refused with a toast.
     */
    private static final int MAX_TASK_COUNT = 100;
    
    private TaskQueue mTaskQueue;
    
    /**
     * Tasks handed out by run() and currently executing; completeTask, pauseTask, deleteTask and
     * errorDownLoad take them out again.
     */
    private List<DownLoadTask> mDownLoadingTasks;
    
    /**
     * Paused tasks are not counted by hasTask or reached by getTask, but they do count toward
     * MAX_TASK_COUNT.
     */
    private List<DownLoadTask> mPausingTasks;
    
    private Context mContext;
    
    /**
     * Loop flag for run(); startManage sets it and close clears it.
     */
    private Boolean isRunning = false;
    
    /**
     * The thread is not started here; the first private addTask starts it when isAlive() is false.
     */
    public DownLoadManager(Context context) {
        mContext = context;
        mTaskQueue = new TaskQueue();
        mDownLoadingTasks = new ArrayList<DownLoadTask>();
        mPausingTasks = new ArrayList<DownLoadTask>();
    }
    
    /**
     * 开始管理下载任务
     */
    public void startManage() {
        isRunning = true;
        // A Thread can be started only once, so a second call on this object throws
        // IllegalThreadStateException.
        start();
    }
    
    public void close(){
        // The flag is cleared first so the loop ends after its current pass. pauseAllTask then
        // moves the queued and running tasks to the paused list. interrupt breaks a sleep inside
        // poll.
        isRunning = false;
        pauseAllTask();
        interrupt();
    }
    
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void run() {
        super.run();
        while (isRunning) {
            DownLoadTask task = mTaskQueue.poll();
            // The task is added under the manager lock before execute, so poll's count and
            // hasTask/getTask see it as downloading from the start.
            synchronized (this) {
                mDownLoadingTasks.add(task);
            }
            task.execute();
        }
    }
    
    /**
     * Each failed check shows a toast and returns without queueing. The checks run in this order:
     * SD card present, then writable, then below MAX_TASK_COUNT.
     */
    public void addTask(long taskid) {
        DDownLoadTaskManager taskManager = new DDownLoadTaskManager();
        
        DDownLoadTask dDownLoad = taskManager.findById(taskid);
        
        if (!StorageUtils.isSDCardPresent()) {
            CustomToast customToast = new CustomToast(CoreApplication.mContext);
            customToast.setText(CoreApplication.mContext
                    .getString(R.string.down_sd_lost));
            customToast.setDuration(10);
            customToast.show();
            return;
        }
        
        if (!StorageUtils.isSdCardWritable()) {
            CustomToast customToast = new CustomToast(CoreApplication.mContext);
            customToast.setText(CoreApplication.mContext
                    .getString(R.string.down_sd_no_write));
            customToast.setDuration(10);
            customToast.show();
            return;
        }
        
        if (getTotalTaskCount() >= MAX_TASK_COUNT) {
            CustomToast customToast = new CustomToast(CoreApplication.mContext);
            customToast.setText(CoreApplication.mContext
                    .getString(R.string.down_mission_full));
            customToast.setDuration(10);
            customToast.show();
            return;
        }
        
        // If building the task throws MalformedURLException, only the stack trace is printed and
        // nothing is queued or broadcast.
        try {
            DownLoadTask task = newDownLoadTask(dDownLoad);
            addTask(task);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
    
    private synchronized void addTask(DownLoadTask task) {
        // The add broadcast (type 6) goes out before the task is queued, so the receiver can add
        // its row by task id.
        broadcastAddTask(task.getTaskId());
        mTaskQueue.offer(task);
        if(!isAlive()){
            startManage();
        }
    }
    
    private void broadcastAddTask(long taskid) {
        broadcastAddTask(taskid, false);
    }
    
    /**
     * is_paused carries task.isInterrupt() only when reBroadcastAddAllTask resends a downloading
     * task; every other call sends false.
     */
    private void broadcastAddTask(long taskid, boolean isInterrupt) {
        Intent notifyIntent = new Intent("com.alreren.mayi.DownLoadActivity");
        notifyIntent.putExtra("type", 6);
        notifyIntent.putExtra("taskid", taskid);
        notifyIntent.putExtra("is_paused", isInterrupt);
        mContext.sendBroadcast(notifyIntent);
    }
    
    /**
     * Resends an add broadcast for each downloading, queued and paused task, so a receiver
     * registered later can rebuild its rows.
     */
    public synchronized void reBroadcastAddAllTask(){
        for (int i = 0; i < mDownLoadingTasks.size(); i++) {
            DownLoadTask task = mDownLoadingTasks.get(i);
            broadcastAddTask(task.getTaskId(), task.isInterrupt());
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            DownLoadTask task = mTaskQueue.get(i);
            broadcastAddTask(task.getTaskId());
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            DownLoadTask task = mPausingTasks.get(i);
            broadcastAddTask(task.getTaskId());
        }
    }
    
    /**
     * Only downloading and queued tasks are searched; a paused task returns false, and
     * continueTask(long) relies on that to resume it.
     */
    public synchronized boolean hasTask(long taskid) {
        for (int i = 0; i < mDownLoadingTasks.size(); i++) {
            DownLoadTask task = mDownLoadingTasks.get(i);
            if (task.getTaskId() == taskid) {
                return true;
            }
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            DownLoadTask task = mTaskQueue.get(i);
            if (task != null && task.getTaskId() == taskid) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Positions count the downloading tasks first and then the queue. With 2 downloading, position
     * 3 maps to queue index 1. Past the end, TaskQueue.get returns null, and paused tasks are
     * never reached.
     */
    public synchronized DownLoadTask getTask(int position) {
        DownLoadTask task = null;
        if (position >= mDownLoadingTasks.size()) {
            position -= mDownLoadingTasks.size();
            task = mTaskQueue.get(position);
        } else {
            task = mDownLoadingTasks.get(position);
        }
        return task;
    }
    
    public int getQueueTaskCount() {
        return mTaskQueue.size();
    }
    
    public int getDownLoadingTaskCount() {
        return mDownLoadingTasks.size();
    }
    
    public int getPausingTaskCount() {
        return mPausingTasks.size();
    }
    
    public int getTotalTaskCount() {
        // This sum is the number that addTask(long) compares with MAX_TASK_COUNT.
        return getQueueTaskCount() + getDownLoadingTaskCount() + getPausingTaskCount();
    }

    
    /**
     * 暂停任务
     * @param taskid
     */
    public synchronized void pauseTask(long taskid) {
        DDownLoadTaskManager taskManager = new DDownLoadTaskManager();
        
        // Status 1 is written for the id before the lists are searched, whichever list the task is
        // in.
        taskManager.updateDownStatus(taskid, 1);
        
        for (int i = 0; i < mDownLoadingTasks.size(); i++) {
            DownLoadTask task = mDownLoadingTasks.get(i);
            if (task != null && task.getTaskId() == taskid) {
                
                // The downloaded byte count is saved before the task is cancelled and replaced in
                // the paused list.
                taskManager.updateDownSize(taskid, task.getDownLoadSize());
                
                pauseTask(task);
                
            }
        }
        // A task still waiting in the queue moves to the paused list, so it does not start.
        for (int i = 0; i < mTaskQueue.size(); i++) {
            DownLoadTask task = mTaskQueue.get(i);
            if (task != null && task.getTaskId() == taskid) {
                mTaskQueue.remove(task);
                mPausingTasks.add(task);
            }
        }
    }
    
    /**
     * 停止下载并删除所有任务
     */
    public synchronized void delAllTask(){
       // TaskQueue has no clear, so removing index 0 until the size reaches 0 empties it; the
       // paused list is then cleared. No broadcast is sent.
       while (mTaskQueue.size() > 0) {
            mTaskQueue.remove(0);
        }
       mPausingTasks.clear();
    }
    
    /**
     * 停止下载并暂停所有任务
     */
    public synchronized void pauseAllTask() {
        // Cancels every running task before any of them is moved, so the later moves act on tasks
        // that are already stopped.
        for (int i = 0; i < mDownLoadingTasks.size(); i++) {
            DownLoadTask task = mDownLoadingTasks.get(i);
            task.onCancelled();
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            DownLoadTask task = mTaskQueue.get(i);
            mTaskQueue.remove(task);
            mPausingTasks.add(task);
            // Each remove shifts the next task down to index i, so stepping back keeps the loop
            // reading until the queue is empty.
            i--;
        }
        for (int i = 0; i < mDownLoadingTasks.size(); i++) {
            DownLoadTask task = mDownLoadingTasks.get(i);
            pauseTask(task);
            // pauseTask(task) removes the task from mDownLoadingTasks even when rebuilding it
            // fails, so i stays at 0 until the list is empty. For 3 tasks this takes 3 passes.
            i--;
        }
    }
    
    /**
     * 删除任务
     * @param taskid
     */
    public synchronized void deleteTask(long taskid) {
        
        // For a running task, the partial file is deleted and the task is cancelled and dropped;
        // the loop stops at the first match.
        for (int i = 0; i < mDownLoadingTasks.size(); i++) {
            DownLoadTask task = mDownLoadingTasks.get(i);
            if (task != null && task.getTaskId() == taskid) {
                File file = task.getFile();
                if (file.exists()) {
                    file.delete();
                }
                task.onCancelled();
                mDownLoadingTasks.remove(task);
                break;
            }
        }
        for (int i = 0; i < mTaskQueue.size(); i++) {
            DownLoadTask task = mTaskQueue.get(i);
            if (task != null && task.getTaskId() == taskid) {
                mTaskQueue.remove(task);
            }
        }
        for (int i = 0; i < mPausingTasks.size(); i++) {
            DownLoadTask task = mPausingTasks.get(i);
            if (task != null && task.getTaskId() == taskid) {
                mPausingTasks.remove(task);
            }
        }
        
        // Type 4 announces the deletion after all three lists have been searched, whether or not
        // the id was found in any of them.
        Intent notifyIntent = new Intent("com.alreren.mayi.DownLoadActivity");
        notifyIntent.putExtra("type", 4);
        notifyIntent.putExtra("taskid", taskid);
        mContext.sendBroadcast(notifyIntent);
        
    }
    
    /**
     * 继续任务
     * @param taskid
     */
    public synchronized void continueTask(long taskid) {
        // Acts only when the id is neither downloading nor queued, so repeated calls do not queue
        // the same id twice.
        if (!hasTask(taskid)) {
            DownLoadTask task = null;
            
            if (mPausingTasks.size() > 0) {
                for (int i = 0; i < mPausingTasks.size(); i++) {
                    task = mPausingTasks.get(i);
                    if (task != null && task.getTaskId() == taskid) {
                        break;
                    }
                }
                // After the loop, task holds the last paused entry examined, so the id is checked
                // again. With paused ids [7, 9] and id 5, task ends as 9, the check fails, and
                // addTask(5) builds a fresh task from the database.
                if (task != null && task.getTaskId() == taskid) {
                    continueTask(task);
                } else {
                    addTask(taskid);
                }
            } else {
                addTask(taskid);
            }
            
            // Status 0 is written after either path, including when addTask(long) refused the
            // task.
            new DDownLoadTaskManager().updateDownStatus(taskid, 0);
            
        }
    }
    
    
    /**
     * The cancelled object is not kept: a new DownLoadTask built from the same record goes into
     * the paused list, and continueTask(DownLoadTask) later queues that new object. If building it
     * throws, the task is only removed.
     */
    public synchronized void pauseTask(DownLoadTask task){
        if(task!=null){
            task.onCancelled();
            try {
                mDownLoadingTasks.remove(task);
                DownLoadTask pausedTask = newDownLoadTask(task.dDownLoad);
                mPausingTasks.add(pausedTask);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 继续任务
     * @param task
     */
    public synchronized void continueTask(DownLoadTask task){
        // The task moves to the end of the queue without a broadcast, and run() picks it up when a
        // download slot is free.
        if(task!=null){
            mPausingTasks.remove(task);
            mTaskQueue.offer(task);
        }
    }

    
    
    
    /**
     * 新建任务队列
     */
    private class TaskQueue {
        
        /**
         * The queue is created as a LinkedList, which is what lets get(int) cast it for positional
         * access.
         */
        private Queue<DownLoadTask> taskQueue;
        
        public TaskQueue() {
            taskQueue = new LinkedList<DownLoadTask>();
        }
        
        /**
         * 将任务add到任务队列
         * @param task
         */
        public void offer(DownLoadTask task) {
            taskQueue.offer(task);
        }
        
        /**
         * 从任务队列中弹出一个{@link DownLoadTask}
         * @return task
         */
        public DownLoadTask poll() {
            
            // The slot check and the take happen in one block under the manager lock, so list
            // edits by pauseTask or deleteTask cannot slip in between them. With 6 downloading,
            // the loop sleeps in 1-second steps until one task is removed.
            while (true) {
                synchronized (DownLoadManager.this) {
                    if (mDownLoadingTasks.size() < MAX_DOWNLOAD_THREAD_COUNT) {
                        DownLoadTask task = taskQueue.poll();
                        if (task != null) {
                            return task;
                        }
                    }
                }
                try {
                    // 轮询等待
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            
        }
        
        /**
         * 从下载队列中根据position获取{@link DownLoadTask}
         * @param position
         * @return
         */
        public DownLoadTask get(int position) {
            // A position at or past the end returns null; a negative position reaches
            // LinkedList.get and throws IndexOutOfBoundsException.
            if (position >= size()) {
                return null;
            } else {
                return  ((LinkedList<DownLoadTask>) taskQueue).get(position);
            }
        }
        
        /**
         * 获取队列任务数量
         * @return size
         */
        public int size() {
            return taskQueue.size();
        }
        
        /**
         * Finds the element at the position and then removes it by value; a position past the end
         * looks up null.
         */
        public boolean remove(int position) {
            DownLoadTask task = get(position);
            return taskQueue.remove(task);
        }
        
        public boolean remove(DownLoadTask task) {
            return taskQueue.remove(task);
        }
    }
    
    /**
     * 完成任务
     * @param task
     */
    public synchronized void completeTask(DownLoadTask task){
        // Runs only while the task is still in the downloading list, so a task that was deleted or
        // paused in the meantime is not filed.
        if(mDownLoadingTasks.contains(task)){
            
            DDownLoadTaskManager taskManager = new DDownLoadTaskManager();
            
            taskManager.delete(task.getTaskId());
            
            mDownLoadingTasks.remove(task);
            
            
            
            // 通知开始处理下载文件
            Intent decompressIntent = new Intent("com.alreren.mayi.DownLoadActivity");
            // Type 10 is sent before the file is handled; it carries only the task id.
            decompressIntent.putExtra("type", 10);
            decompressIntent.putExtra("taskid", task.getTaskId());
            mContext.sendBroadcast(decompressIntent);
            
            File file = task.getFile();
            file = DownLoadHandler.handleFile(file);
            // The extension is everything after the first dot: "book.txt" gives "txt", and
            // "a.part.zip" gives "part.zip". With no dot, indexOf returns -1 and the whole name is
            // used.
            String ext = file.getName().substring(file.getName().indexOf(".")+1, file.getName().length());
            // Gives names such as "Tale_12.txt" for res_name " Tale " and id 12; the trimmed name
            // plus the id keeps two downloads of the same title apart.
            File newFile = new File(file.getParent(), task.dDownLoad.res_name.trim()+"_"+task.dDownLoad.id+"."+ext);
            
            // Deletes an old file with the target name first so the rename has a free name to use.
            // If the rename still fails, the handled file keeps its own path.
            if(newFile.exists()){
                newFile.delete();
            }
            if(file.renameTo(newFile)){
                file = newFile;
            }
            
            DShelf dShelf = new DShelf();
            DShelfManager shelfManager = new DShelfManager();
            
            dShelf.author = task.dDownLoad.res_author;
            dShelf.encoding = "GBK";
            dShelf.image = task.dDownLoad.res_image;
            dShelf.length = file.length();
            dShelf.name = task.dDownLoad.res_name;
            dShelf.path = file.getPath();
            dShelf.type = 0;
            // readtime is set to the time of filing, in epoch milliseconds.
            dShelf.readtime = System.currentTimeMillis();
            
            shelfManager.add(dShelf);
            
            // The shelf row is written first; the book registration then runs through
            // UpdateBookTask.
            createBook(dShelf.path);
            
            CustomToast customToast = new CustomToast(CoreApplication.mContext);
            customToast.setText(dShelf.name + CoreApplication.mContext
                    .getString(R.string.down_complete));
            customToast.setDuration(10);
            customToast.show();
            
            //通知更新下载列表界面
            Intent notifyIntent = new Intent("com.alreren.mayi.DownLoadActivity");
            // Type 1 tells the receiver to remove this task's row from the list.
            notifyIntent.putExtra("type", 1);
            notifyIntent.putExtra("taskid", task.getTaskId());
            mContext.sendBroadcast(notifyIntent);
            
             
        }
    }
    
    
    /**
     * Reads the "filePath" parameter and passes it to createBookForFile inside GenericTask's
     * _doInBackground. Missing params or an empty path do nothing, and the result is always null.
     */
    public class UpdateBookTask extends GenericTask{
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            
            if (params.length > 0) {
                
                TaskParams dataParams = params[0];
                
                if (dataParams != null) {
                    try {
                        String filePath = dataParams.getString("filePath");
                        if (filePath.length() > 0) {
                            createBookForFile(filePath);
                        }
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                    
                }
            }
            return null;
        }
        
    }
    
    public void createBook(String filePath){
        try {
            
            TaskParams params = new TaskParams("filePath", filePath);
            UpdateBookTask task = new UpdateBookTask();
            // Any exception thrown while starting the task is printed and ignored.
            task.execute(params);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void createBookForFile(String filePath){
        
        try {
            // Makes sure a books database named "READER" exists before Book.getByFile is used.
            if (SQLiteBooksDatabase.Instance() == null) {
                new SQLiteBooksDatabase(CoreApplication.mContext, "READER");
            }
            ZLFile file = ZLFile.createFileByPath(filePath);
            if (file != null) {
                // If the file is a book in its own right, it is registered. If it is an archive
                // instead, only its first child that yields a Book is registered. Any exception is
                // printed and ignored.
                Book book = Book.getByFile(file);
                if (book != null) {
                    book.insertIntoBookList();
                } else if(file.isArchive()){
                    // 压缩包内取第一个可识别的书
                    for (ZLFile child : file.children()) {
                        book = Book.getByFile(child);
                        if (book != null) {
                            book.insertIntoBookList();
                            break;
                        }
                    }
                }
    
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
     
        
    }
    
    private DownLoadTask newDownLoadTask(DDownLoadTask downLoad) throws MalformedURLException {
        // Each task gets its own listener, which reaches back into this manager for its lists and
        // broadcasts.
        DownLoadTaskListener taskListener = new DownLoadTaskListener() {
            
            @Override
            public void updateProcess(DownLoadTask task) {
                Intent updateIntent = new Intent("com.alreren.mayi.DownLoadActivity");
                updateIntent.putExtra("type", 0);
                // The text is built as the speed followed by "kbps | ", then the downloaded size,
                // " / " and the total size, each formatted by StorageUtils.size.
                updateIntent.putExtra("process_speed", task.getDownLoadSpeed() + "kbps | "
                        + StorageUtils.size(task.getDownLoadSize()) + " / "
                        + StorageUtils.size(task.getTotalSize()));
                updateIntent.putExtra("process_progress", task.getDownLoadPercent());
                updateIntent.putExtra("taskid", task.getTaskId());
                mContext.sendBroadcast(updateIntent);
            }
            
            @Override
            public void preDownLoad(DownLoadTask task) {
            }
            
            @Override
            public void finishDownLoad(DownLoadTask task) {
                // Hands the finished task to completeTask, which files it only if it is still in
                // the downloading list.
                completeTask(task);
            }
            
            // Only a non-null error is handled: the task leaves the active list, progress is
            // saved, status 2 is stored, and broadcast type 9 shows the error in the row.
            @Override
            public void errorDownLoad(DownLoadTask task, Throwable error) {
                
                if (error != null) {
                    synchronized (DownLoadManager.this) {
                        mDownLoadingTasks.remove(task);
                    }
                    
                    DDownLoadTaskManager taskManager = new DDownLoadTaskManager();
                    
                    taskManager.updateDownSize(task.getTaskId(), task.getDownLoadSize());
                    
                    taskManager
                            .updateDownStatus(task.getTaskId(), 2);
                    
                    CustomToast customToast = new CustomToast(CoreApplication.mContext);
                    customToast.setText(CoreApplication.mContext
                            .getString(R.string.down_error_tips));
                    customToast.setDuration(10);
                    customToast.show();
                    
                    Intent notifyIntent = new Intent("com.alreren.mayi.DownLoadActivity");
                    notifyIntent.putExtra("type", 9);
                    notifyIntent.putExtra("taskid", task.getTaskId());
                    mContext.sendBroadcast(notifyIntent);
                }
                
            }
        };
        
        return new DownLoadTask(mContext, downLoad, taskListener);
    }
    

}
