/*
 * Keeps download jobs in the download table. addTask inserts a job only if its res_downid is not
 * already stored, and the update methods rewrite one progress column of the row whose _id matches,
 * through DBaseManager.updateById. Reads return one job by _id, or all jobs newest first, each
 * mapped by DownLoadTable.parseCursor.
 */
package com.mirotro.framework.data.manager;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirotro.framework.data.model.DDownLoadTask;
import com.mirotro.framework.data.table.DownLoadTable;

import java.util.ArrayList;
import java.util.List;

public class DDownLoadTaskManager extends  DBaseManager<DDownLoadTask> implements IManager<DDownLoadTask>{

    
    public DDownLoadTaskManager() {
        table = "download";
    }

    
    @Override
    public boolean update(DDownLoadTask model) {
       return false;
    }
    
    
    /**
     * A missing taskId updates no row and raises no error; the status int is stored in res_status
     * unchanged.
     */
    public  void updateDownStatus(long taskId,int status) {
        
        ContentValues values = new ContentValues();
        values.put("res_status", status);
        updateById(String.valueOf(taskId), values);
    }
    
    public  void updateDownSize(long taskId,long downLoadSize) {
        
        ContentValues values = new ContentValues();
        
        // Together with res_length, written by updateTotalSize, this column records progress, for
        // example 512 of 2048 bytes.
        values.put("res_download_len", downLoadSize);
        updateById(String.valueOf(taskId), values);
    }
    
    public  void updateTotalSize(long taskId,long totalSize) {
        
        ContentValues values = new ContentValues();
        
        values.put("res_length", totalSize);
        updateById(String.valueOf(taskId), values);
    }
    
    /**
     * Both delete overloads delete by _id and return true even when no row matched.
     */
    public boolean delete(long id) {
        
        deleteById(String.valueOf(id));
        return true;
    }

    @Override
    public boolean delete(int id) {
        
        deleteById(String.valueOf(id));
        return true;
    }

    
    @Override
    public boolean add(DDownLoadTask model) {
        mdb.insert("download", null, model.getContentValues());
        return false;
    }
    
    /**
     * Returns the new row's _id, -1 if SQLite's insert fails, or 0 when a job with the same
     * res_downid is already stored.
     */
    public long addTask(DDownLoadTask model) {
        long taskid=0;
        
        if(! isExistsByField("res_downid",String.valueOf(model.res_downid))){
          taskid= mdb.insert("download", null, model.getContentValues());
        }
        
        return taskid;
    }

    @Override
    public boolean deleteAll() {
        mdb.execSQL("DELETE FROM download");
        return true;
    }

    public DDownLoadTask findById(long taskid) {
        
        DDownLoadTask downLoad =null;

        Cursor mCursor = mdb.rawQuery("SELECT * FROM download WHERE " +
        		"_id="+String.valueOf(taskid), null);

        // The cursor is closed on both branches; null is returned when no row has that id.
        if(mCursor.moveToFirst()){
            downLoad = DownLoadTable.parseCursor(mCursor);
            mCursor.close(); 
        }else{
            mCursor.close();
        }


        return downLoad;
    }

    
    @Override
    public DDownLoadTask findById(int id) {
        DDownLoadTask downLoad =null;
        
        Cursor mCursor = mdb.rawQuery("SELECT * FROM download WHERE " +
                "_id="+String.valueOf(id), null);
        
        if(mCursor.moveToFirst()){
            downLoad = DownLoadTable.parseCursor(mCursor);
            mCursor.close(); 
        }else{
            mCursor.close();
        }

        
        return downLoad;
    }

    public List<DDownLoadTask> getDownLoads() {
        Cursor mCursor = mdb.rawQuery("SELECT * FROM download order by _id desc", null);

        ArrayList<DDownLoadTask> dDownLoads = new ArrayList<DDownLoadTask>();
        try {

            if (mCursor.moveToFirst()) {
                do {
                DDownLoadTask dDownLoad = DownLoadTable.parseCursor(mCursor);
                dDownLoads.add(dDownLoad);

                } while (mCursor.moveToNext());
            }
        } finally {
            mCursor.close();
        }
        return dDownLoads;
    }
}
