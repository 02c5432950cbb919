package com.mirotro.framework.file.font.download;

/**
 * Listener interface used by the background download task to report back status
 * to the activity.
 */
public interface FontTaskListener {

    /**
     * Called on the UI thread before the download starts.
     */
    public void preDownLoad(FontTask task);

    /**
     * Called for each progress report, i.e. after every buffer written.
     */
    public void updateProcess(FontTask task);

    public void finishDownLoad(FontTask task);

    /**
     * error may be null, e.g. on interrupt or an unknown length.
     */
    public void errorDownLoad(FontTask task, Throwable error);

}
