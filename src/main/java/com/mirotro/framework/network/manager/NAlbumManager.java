/*
 * Fetches album boards ten per page and the books inside one board, each through an authenticated
 * GET and NAlbum's parsers. Only page 1 of getAlbums is mirrored into DAlbumManager, replacing
 * every stored album; later pages and board contents are returned without storing. updateAlbums
 * refreshes that first page in a GenericTask.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.data.manager.DAlbumManager;
import com.mirotro.framework.data.model.DAlbum;
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;
import com.mirotro.framework.network.model.NAlbum;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;

import java.util.List;

public class NAlbumManager extends NBaseManager {

    public NAlbumManager() {

    }

    public List<DAlbum> getAlbums(int page) throws HttpException {
        List<DAlbum> listd;
        final Response res = get("http://api.shupeng.com/board?psize=10&p=" + page, true);
        listd = NAlbum.constructAlbumsList(res);
        DAlbumManager dAlbumManager = new DAlbumManager();
        // deleteAll runs only after the fetch and parse succeed, so an HttpException leaves the
        // old albums in place.
        if (page == 1) {
            dAlbumManager.deleteAll();
            for (DAlbum d : listd) {
                dAlbumManager.add(d);
            }
        }
        return listd;
    }

    public List<DBook> getAlbum(int albumid, int page) throws HttpException {
        List<DBook> listb;
        final Response res = get("http://api.shupeng.com/board?boardid=" + albumid
                + "&&psize=10&p=" + page, true);
        listb = NAlbum.constructAlbum(res);
        return listb;
    }

    public void updateAlbums() {
        UpdateAlbumsTask updateAlbumsTask = new UpdateAlbumsTask();
        updateAlbumsTask.execute();
    }

    private class UpdateAlbumsTask extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            try {
                getAlbums(1);
            } catch (HttpException e) {
                // The failure becomes IO_ERROR and the stored albums stay unchanged.
                return TaskResult.IO_ERROR;
            }
            return TaskResult.OK;
        }

    }

}
