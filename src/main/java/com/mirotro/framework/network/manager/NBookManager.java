/*
 * Fetches one book by id with an authenticated GET and parses it via NBook.constructBook; nothing
 * is stored locally and an HttpException reaches the caller.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;
import com.mirotro.framework.network.model.NBook;

public class NBookManager extends NBaseManager {

    public NBookManager() {

    }

    public DBook getBook(int bookid) throws HttpException {
        DBook book;
        final Response res = get("http://api.shupeng.com/book?id=" + bookid, true);
        book = NBook.constructBook(res);
        return book;
    }
}
