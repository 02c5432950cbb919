/*
 * Callbacks from DownLoadTask on the UI thread: before start, on progress, on finish and on error.
 */
package com.mirotro.framework.file.download;

public interface DownLoadTaskListener {
    
	public void preDownLoad(DownLoadTask task);
    
    public void finishDownLoad(DownLoadTask task);
    
    public void errorDownLoad(DownLoadTask task, Throwable error);
    
    public void updateProcess(DownLoadTask task);
}
