/*
 * Fetches one page of a book's comments, five per page, with an authenticated GET parsed by
 * NComment.constructComments; nothing is cached and an HttpException reaches the caller.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.data.model.DComment;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;
import com.mirotro.framework.network.model.NComment;

import java.util.List;

public class NCommentManager extends NBaseManager {

    public NCommentManager() {

    }

    public List<DComment> getDComments(int bookid, int page) throws HttpException {
        List<DComment> listd;
        final Response res = get("http://api.shupeng.com/cmnt?bookid=" + bookid + "&p="
                + page + "&psize=5", true);
        listd = NComment.constructComments(res);
        return listd;
    }

}
