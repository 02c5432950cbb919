/*
 * Builds the ad list from the MobclickAgent online config parameter "market_home_ad", expected to
 * be a JSON array of objects with albumid, imgurl and name. When the parameter is null or empty,
 * three built-in ads are returned and nothing is stored; otherwise the ads stored through
 * DAdManager are replaced by the parsed ones. updateAds runs getAds inside a GenericTask and drops
 * its result, so it only refreshes the stored copy.
 */
package com.mirotro.framework.network.manager;

import com.umeng.analytics.MobclickAgent;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DAdManager;
import com.mirotro.framework.data.model.DAd;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NAdManager {

    public NAdManager() {

    }

    public List<DAd> getAds() {
        List<DAd> ds = new ArrayList<DAd>();

        String str = MobclickAgent.getConfigParams(CoreApplication.mContext, "market_home_ad");
        if (str == null || str.length() == 0) {
            DAd dAd = new DAd();
            dAd.albumid = 145;
            dAd.imgurl = "http://t2.qpic.cn/mblogpic/412dd64566d6ef15d8b6/460";
            dAd.name = "热门小说";
            ds.add(dAd);
            DAd dAd1 = new DAd();
            dAd1.albumid = 146;
            dAd1.imgurl = "http://t2.qpic.cn/mblogpic/cfd101faefcc38f496b2/460";
            dAd1.name = "群众喜欢";
            ds.add(dAd1);
            DAd dAd2 = new DAd();
            dAd2.albumid = 147;
            dAd2.imgurl = "http://t2.qpic.cn/mblogpic/fd166361bf73ce4512fa/460";
            dAd2.name = "清华推荐";
            ds.add(dAd2);
        } else {
            try {
                // new JSONArray throws before deleteAll when the text isn't an array, so malformed
                // config leaves the stored ads intact; a bad element later leaves only the
                // elements before it stored and returned.
                JSONArray adArray = new JSONArray(str);
                DAdManager dAdManager = new DAdManager();
                dAdManager.deleteAll();
                for (int i = 0; i < adArray.length(); i++) {
                    DAd dAd = new DAd();
                    JSONObject json = adArray.getJSONObject(i);
                    dAd.albumid = json.getInt("albumid");
                    dAd.imgurl = json.getString("imgurl");
                    dAd.name = json.getString("name");
                    dAdManager.add(dAd);
                    ds.add(dAd);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ds;
    }

    public void updateAds() {
        UpdateAdsTask updateAdsTask = new UpdateAdsTask();
        updateAdsTask.execute();
    }

    private class UpdateAdsTask extends GenericTask {
        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            getAds();
            // OK is returned in every case, since getAds catches its own JSON errors.
            return TaskResult.OK;
        }

    }

}
