/*
 * Posts a rule change, given as a string, to the selected manager server's selectEventChange
 * endpoint and passes the reply to the edit window. The request runs in the background.
 * onPostExecute then decodes the body and, for HTTP 200, reads its status before calling
 * onSelectResult.
 */
package com.prilania.cysdk.circle;

import android.os.AsyncTask;
import android.util.Pair;

import app.config.AppConfig;
import app.page.tracker.net.HttpRequest;

import com.prilania.cysdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveRuleTask extends AsyncTask<String, Void, Pair> {

    private EditWindow editWindow;

    public SaveRuleTask(EditWindow editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    protected Pair doInBackground(String... params) {
        Pair result;
        // With no argument, no request is made and the result is the pair ("0", "").
        if (params != null && params.length > 0) {
            String mUrl = AppConfig.selectedManagerUrl + "selectEventChange";
            HttpRequest request = new HttpRequest();
            request.setUrl(mUrl);
            request.setMethod("POST");
            // getBytes encodes with the platform default charset.
            request.setBody(params[0].getBytes());
            // 上傳
            result = request.execute().getResult();
        }else{
            result = new Pair<>("0", "");
        }
        return result;
    }

    @Override
    protected void onPostExecute(Pair response) {
        try {
            // The second element of the result is decoded as bytes, and the first is taken as the
            // response code.
            String data = new String((byte[]) response.second);
            Logger.logInfo("", "===================返回结果：" + response.first + "  , " + data);
            int respCode = (int) response.first;
            if (200 == respCode) {
                JSONObject jsonObject = new JSONObject(data);
                String status = "";
                if (jsonObject.has("status")){
                    status = jsonObject.getString("status");
                }else{
                    status = "";
                }
                Logger.logInfo("", "===================返回的状态吗："+status);
                if ("1000".equals(status)){
                    editWindow.onSelectResult(data);
                }else{
                    editWindow.onSelectResult(data);
                }
            } else {
                // Replies other than 200 are only logged, and the window is not notified.
                Logger.logError("", "=======================返回的数据出现问题：respCode = " + respCode + "---------respData = " + data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
