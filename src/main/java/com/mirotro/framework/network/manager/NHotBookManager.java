/*
 * Fetches popular books twenty per page through an authenticated GET parsed by
 * NHotBook.constructBooks. Page 1 replaces all books stored in DHotBookManager, while later pages
 * are only returned; updateBooks runs that first-page refresh in a GenericTask and maps an
 * HttpException to IO_ERROR.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.data.manager.DHotBookManager;
import com.mirotro.framework.data.model.DHotBook;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;
import com.mirotro.framework.network.model.NHotBook;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;

import java.util.List;

public class NHotBookManager extends NBaseManager {

    public NHotBookManager() {

    }

    public List<DHotBook> getBooks(int page) throws HttpException {
        List<DHotBook> listd;
        final Response res = get("http://api.shupeng.com/hotbook?psize=20&p=" + page, true);
        listd = NHotBook.constructBooks(res);
        DHotBookManager dHotBookManager = new DHotBookManager();
        // Deletion follows a successful fetch and parse, so a failed request leaves the stored
        // list as it was; the stored set is exactly what page 1 returned.
        if (page == 1) {
            dHotBookManager.deleteAll();
            for (DHotBook d : listd) {
                dHotBookManager.add(d);
            }
        }
        return listd;
    }

    public void updateBooks() {
        UpdateBooksTask updateBooksTask = new UpdateBooksTask();
        updateBooksTask.execute();
    }

    private class UpdateBooksTask extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try {
                getBooks(1);
            } catch (HttpException e) {
                return TaskResult.IO_ERROR;
            }
            return TaskResult.OK;
        }

    }

}
