/*
 * Issues an authenticated GET for the given URL through the inherited helper; HttpException
 * reaches the caller.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.network.HttpException;

public class NDownLoadManager extends NBaseManager {

    public NDownLoadManager() {
    }

    public String getDownUrl(String relativeUrl) throws HttpException {
        get(relativeUrl, true);
        return null;
    }
}
