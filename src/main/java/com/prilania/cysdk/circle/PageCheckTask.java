/*
 * Posts a page-check request to the manager server on a background thread and, back on the main
 * thread, acts on the status field of the JSON reply. Status 1000 opens an edit window for the
 * current page's tag and hides the tip window. Status 1011 or 1013 shows the returned page name,
 * image and control in the tip window. A non-200 code is logged, and any other status is ignored.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import com.prilania.cysdk.beans.ElementBean;
import com.prilania.cysdk.beans.TagStore;
import com.prilania.cysdk.collection.DeviceInfo;
import com.prilania.cysdk.utils.Logger;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;
import app.page.tracker.net.HttpRequest;

/**
 * 圈选页面
 */
public class PageCheckTask extends AsyncTask<String, Void, Pair> {
    private CircleTipWindow tipWindow;
    private boolean openEditor;

    public PageCheckTask(CircleTipWindow tipWindow, boolean openEditor) {
        this.tipWindow = tipWindow;
        this.openEditor = openEditor;
    }

    /**
     * Builds a log string with each parameter followed by " , ", so {a, b} gives "a , b , ".
     */
    private String joinParams(String[] ps) {
        StringBuilder builder = new StringBuilder();
        for (String s : ps) {
            builder.append(s + " , ");
        }
        return builder.toString();
    }

    @Override
    protected Pair doInBackground(String... params) {
        // With at least one parameter, only the first is sent as the POST body to selectPageCheck;
        // with none, no request is made and a placeholder pair is returned.
        Pair resultPair;
        if (params != null && params.length > 0) {
            String url = AppConfig.selectedManagerUrl + "selectPageCheck";
            Logger.logInfo("", "===================圈选页面url ：" + url + "------params  = " + joinParams(params));
            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            request.setMethod("POST");
            request.setBody(params[0].getBytes());
            resultPair = request.execute().getResult();
        } else {
            resultPair = new Pair("0", "");
        }
        return resultPair;
    }

    @Override
    protected void onPostExecute(Pair result) {
        try {
            // The pair is read as the HTTP status code first and the response bytes second.
            String stringResp = new String((byte[]) result.second);
            Logger.logInfo("", "===================上传结果：" + result.first + "  , " + stringResp);
            int respCode = (int) result.first;
            if (HttpURLConnection.HTTP_OK != respCode) {
                Logger.logError("", "=======================返回的数据出现问题：respCode = " + respCode + "---------respData = " + stringResp);
            } else {
                // Status starts empty, so a reply without a status field falls to the ignored
                // default case.
                String status = "";
                JSONObject obj = new JSONObject(stringResp);
                if (obj.has("status")) {
                    status = obj.getString("status");
                }
                switch (status) {
                    case "1000":
                        openEditWindow(stringResp, openEditor);
                        break;
                    case "1011":
                    case "1013":
                        showPageFromJson(stringResp);
                        break;
                    default: //其他情况，不做处理
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 封装页面消息实体对象
     */
    private void showPageFromJson(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            Logger.logError("", "====================解析json异常(page)" + e.getMessage());
            return;
        }
        // optString gives an empty string for a missing field rather than failing.
        String name = object.optString("name");
        String image = object.optString("image");
        String control = object.optString("control");
        tipWindow.showPageInfo(json, name, image, control);
    }

    private void openEditWindow(String json, boolean open) {
        EditWindow pageEdit = new EditWindow();
        Activity curAty = tipWindow.getCircleManager().getCurrentActivity();
        if (curAty != null) {
            DeviceInfo device = DeviceInfo.getInstance();
            ElementBean tag = TagStore.getInstance().getOrCreatePageTag(device.getPackageName(),
                    device.getPageName(curAty), null);
            // A tag that already has an id is edited through a clone; a freshly created one is
            // passed directly.
            pageEdit.setPageData(tag.id != null ? tag.clone() : tag, curAty, null);
            pageEdit.setOpenEditor(open);
            pageEdit.setResponseJson(json);

            tipWindow.getCircleManager().showDialog(pageEdit, EditWindow.class.getName());
            // The tip window is hidden only after the editor is shown; with no current activity
            // nothing changes.
            tipWindow.setVisibility(View.GONE);
        }
    }
}
