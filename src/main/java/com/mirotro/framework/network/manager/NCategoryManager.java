/*
 * Fetches the category tree and one subcategory's books, ten per page, with authenticated GETs
 * parsed by NCategory and NBook; neither result is stored.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.data.model.DCategory;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;
import com.mirotro.framework.network.model.NBook;
import com.mirotro.framework.network.model.NCategory;

import java.util.List;

public class NCategoryManager extends NBaseManager {

    public NCategoryManager() {

    }

    public List<DCategory> getcategories() throws HttpException {
        List<DCategory> listd;
        final Response res = get("http://api.shupeng.com/category", true);
        listd = NCategory.constructCategories(res);
        return listd;
    }

    public List<DBook> getCategory(int cid, int parentid, int page) throws HttpException {
        List<DBook> listb;
        // The parent id goes into cid and this method's cid into scid, e.g. getCategory(5, 2, 1)
        // asks for cid=2&scid=5&p=1&psize=10.
        final Response res = get("http://api.shupeng.com/category?cid=" + parentid + "&scid="
                + cid + "&p=" + page + "&psize=10", true);
        listb = NBook.constructBooks(res);
        return listb;
    }
}
