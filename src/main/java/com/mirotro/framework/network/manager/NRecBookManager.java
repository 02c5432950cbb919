/*
 * Requests eight recommendations for a book with an authenticated GET and parses them with
 * NBook.constructRecBooks, a separate parser from the plain book lists; HttpException propagates.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;
import com.mirotro.framework.network.model.NBook;

import java.util.List;

public class NRecBookManager extends NBaseManager {

    public NRecBookManager() {

    }

    public List<DBook> getBooks(int bookid) throws HttpException {
        List<DBook> listb;
        final Response res = get("http://api.shupeng.com/rec?length=8&bookid=" + bookid,
                true);
        listb = NBook.constructRecBooks(res);
        return listb;
    }
}
