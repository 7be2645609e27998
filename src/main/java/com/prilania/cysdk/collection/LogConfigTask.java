/*
 * Fetches the log configuration for the current app key from the config URL. On an HTTP 200 reply
 * with a non-empty body, it stores that body as the server property string in SdkSettings.
 */
package com.prilania.cysdk.collection;

import android.util.Pair;

import app.config.AppConfig;
import app.page.tracker.net.HttpRequest;
import app.page.tracker.Callback;

import com.prilania.cysdk.utils.Logger;
import com.prilania.cysdk.utils.StringUtils;

public class LogConfigTask extends Callback {

    @Override
    public void run() {
        HttpRequest req = new HttpRequest();
        req.setMethod("GET");

        String appKey = DeviceInfo.getInstance().getAppKey();
        Logger.logInfo("","=================appid=="+appKey);

        StringBuilder sb = new StringBuilder();
        // The query, for example appid=abc&op=logconfig, is sent as the body of the GET request.
        sb.append("appid=").append(appKey).append("&").append("op=logconfig");

        req.setBody(sb.toString().getBytes());
        req.setUrl(AppConfig.configGetUrl);

        Pair<Integer, byte[]> response = req.execute().getResult();

        // Decoded with the platform default charset before the status is checked; the stored value
        // is this raw text.
        String getContent = new String(response.second);

        Logger.logInfo("","============prop="+getContent);
        //设置config属性
        if(!StringUtils.isEmpty(getContent)&&response.first == 200){
            SdkSettings.getInstance().setSystemServerProp(getContent);
            Logger.logInfo("","============prop="+SdkSettings.getInstance().getSystemServerProp());
        }

    }
}
