/*
 * Fetches the list of rankings and the books of one ranking ten per page, through authenticated
 * GETs parsed by NRank and NBook; neither result is stored here. updateRanks runs getRanks in a
 * GenericTask and drops the list it returns.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.data.model.Rank;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;
import com.mirotro.framework.network.model.NBook;
import com.mirotro.framework.network.model.NRank;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;

import java.util.List;

public class NRankManager extends NBaseManager {

    public NRankManager() {

    }

    public List<DBook> getbooks(int topid, int page) throws HttpException {
        List<DBook> listb;
        final Response res = get("http://api.shupeng.com/top?topid=" + topid
                + "&&psize=10&p=" + page, true);
        listb = NBook.constructBooks(res);
        return listb;
    }

    public List<Rank> getRanks() throws HttpException {
        List<Rank> listr;
        final Response res = get("http://api.shupeng.com/top", true);
        listr = NRank.constructRanks(res);
        return listr;
    }

    public void updateRanks() {
        UpdateRanksTask updateRanksTask = new UpdateRanksTask();
        updateRanksTask.execute();
    }

    /**
     * An HTTP failure is printed and yields IO_ERROR.
     */
    private class UpdateRanksTask extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try {
                getRanks();
            } catch (HttpException e) {
                e.printStackTrace();
                return TaskResult.IO_ERROR;
            }

            // Any list getRanks returns, empty included, counts as OK.
            return TaskResult.OK;
        }

    }
}
