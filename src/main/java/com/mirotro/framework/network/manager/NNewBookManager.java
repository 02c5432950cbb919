/*
 * Fetches one page of new books, ten per page, with an authenticated GET parsed by
 * NBook.constructBooks; the list is returned without local storage and HttpException propagates.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;
import com.mirotro.framework.network.model.NBook;

import java.util.List;

public class NNewBookManager extends NBaseManager {

    public NNewBookManager() {

    }

    public List<DBook> getBooks(int page) throws HttpException {
        List<DBook> listb;
        final Response res = get("http://api.shupeng.com/newbook?&&psize=10&p=" + page, true);
        listb = NBook.constructBooks(res);
        return listb;
    }
}
