/*
 * Fetches popular authors twenty per page and the books of one author ten per page, through
 * authenticated GETs parsed by NHotAuthor and NBook. Page 1 of the author list replaces everything
 * stored in DHotAuthorManager; other pages and author book lists are only returned. updateAuthors
 * refreshes that first page in a GenericTask, reporting an HTTP failure as IO_ERROR.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.data.manager.DHotAuthorManager;
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.data.model.DHotAuthor;
import com.mirotro.framework.network.HttpClient;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;
import com.mirotro.framework.network.model.NBook;
import com.mirotro.framework.network.model.NHotAuthor;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;

import java.util.List;

public class NHotAuthorManager extends NBaseManager {

    public NHotAuthorManager() {

    }

    public List<DHotAuthor> getAuthors(int page) throws HttpException {
        List<DHotAuthor> listd;
        final Response res = get("http://api.shupeng.com/hotauthor?psize=20&p=" + page, true);
        listd = NHotAuthor.constructAuthors(res);
        DHotAuthorManager dAuthorManager = new DHotAuthorManager();
        // The clear-and-refill happens only after the fetch and parse succeed, so a failed request
        // keeps the old authors.
        if (page == 1) {
            dAuthorManager.deleteAll();
            for (DHotAuthor d : listd) {
                dAuthorManager.add(d);
            }
        }
        return listd;
    }

    public List<DBook> getAuthor(String name, int page) throws HttpException {
        List<DBook> listb;
        // Only the name passes through HttpClient.encode; the numeric page needs none.
        final Response res = get("http://api.shupeng.com/hotauthor?name=" + HttpClient.encode(name)
                + "&&psize=10&p=" + page, true);
        listb = NBook.constructBooks(res);
        return listb;
    }

    public void updateAuthors() {
        UpdateAuthorsTask updateAuthorsTask = new UpdateAuthorsTask();
        updateAuthorsTask.execute();
    }

    private class UpdateAuthorsTask extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try {
                getAuthors(1);
            } catch (HttpException e) {
                return TaskResult.IO_ERROR;
            }
            return TaskResult.OK;
        }

    }

}
