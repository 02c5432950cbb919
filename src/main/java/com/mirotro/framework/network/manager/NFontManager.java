/*
 * Both methods request the same font list with an authenticated GET: getFonts returns it parsed by
 * NFont.constructFonts, while updateFonts passes the response to NFont.updateFonts and returns
 * nothing. An HttpException propagates from either.
 */
package com.mirotro.framework.network.manager;

import com.mirotro.framework.data.model.DPlugin;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;
import com.mirotro.framework.network.model.NFont;

import java.util.List;

public class NFontManager extends NBaseManager {

    public NFontManager() {

    }

    public List<DPlugin> getFonts() throws HttpException {
        List<DPlugin> listd;
        final Response res = get("http://fontserver.example/fonts/font.php", true);
        listd = NFont.constructFonts(res);
        return listd;
    }

    public void updateFonts() throws HttpException {
        final Response res = get("http://fontserver.example/fonts/font.php", true);
        NFont.updateFonts(res);
    }
}
