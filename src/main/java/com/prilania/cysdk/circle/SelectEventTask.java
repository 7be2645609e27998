/*
 * Posts a request body to the manager's selectEventChange endpoint on a background thread, then on
 * the UI thread either opens the edit window for the selected nodes or reports failure to the
 * target window. The body comes as the first execute argument. The reply pair carries an integer
 * status code and the raw response bytes, which are decoded with the platform default charset.
 */
package com.prilania.cysdk.circle;

import android.os.AsyncTask;
import android.util.Pair;

import java.util.List;

import app.config.AppConfig;
import app.page.tracker.net.HttpRequest;
import com.prilania.cysdk.collection.CollectItem;
import com.prilania.cysdk.utils.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：将圈选的控件提交到 selectEventChange 接口
 */
public class SelectEventTask extends AsyncTask<String, Void, Pair> {

    private ShowTargetWindow window;
    private List<CollectItem> nodes;


    public SelectEventTask(ShowTargetWindow targetWin, List<CollectItem> nodes) {
        this.window = targetWin;
        this.nodes = nodes;
    }

    @Override
    protected Pair doInBackground(String... params) {
        // Without a parameter no request is sent and a pair of "0" and an empty string is
        // returned.
        if (params != null && params.length > 0) {
            String url = AppConfig.selectedManagerUrl + "selectEventChange";
            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            request.setMethod("POST");
            // The body is encoded with the platform default charset.
            request.setBody(params[0].getBytes());
            return request.execute().getResult();
        } else {
            return new Pair<>("0", "");
        }
    }

    @Override
    protected void onPostExecute(Pair pair1) {
        try {
            byte[] x = (byte[]) pair1.second;
            String respData = new String(x);
            Logger.debug("", "===================返回结果：" + pair1.first + "  , " + respData);
            int responCode = (int) pair1.first;
            // Only HTTP 200 reaches the window; other codes are just logged.
            if (200 == responCode) {
                JSONObject answer = new JSONObject(respData);
                String status = "";
                if (answer.has("status")) {
                    status = answer.getString("status");
                }
                Logger.debug("", "===================返回的状态吗：" + status);
                // Status 1000 opens the edit window with type "elem" and the raw response; any
                // other status, including a missing one, goes to onQueryFailed with the raw
                // response.
                if ("1000".equals(status)) {
                    window.openEditWindow("elem", nodes, respData);
                } else {
                    window.onQueryFailed(respData);
                }
            } else {
                Logger.error("", "=======================返回的数据出现问题：respCode = " + responCode + "---------respData = " + respData);
            }

        } catch (JSONException e) {
            // A body that is not a JSON object is only printed and the window gets no callback.
            e.printStackTrace();
        }
    }
}
