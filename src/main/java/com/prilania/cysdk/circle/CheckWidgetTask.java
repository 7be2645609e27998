/*
 * Sends a request body to the manager's selectEventCheck endpoint on a background thread and, back
 * on the UI thread, routes the JSON reply to the tip window. The caller passes the body as the
 * first execute argument. The nodes, element name and page name given to the constructor are only
 * used once the reply arrives, to pick which window view to show.
 */
package com.prilania.cysdk.circle;

import android.os.AsyncTask;
import android.util.Pair;

import java.util.List;

import app.config.AppConfig;
import app.page.tracker.net.HttpRequest;
import com.prilania.cysdk.collection.CollectItem;
import com.prilania.cysdk.utils.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：查询控件是否在系统中定义过
 */
public class CheckWidgetTask extends AsyncTask<String, Void, Pair> {

    private CircleTipWindow window;
    private String elemName;
    private List<CollectItem> nodes;
    private String pageName;

    /**
     * @param nodes 长按、圈选时候获取的元素节点集合
     */
    public CheckWidgetTask(CircleTipWindow circleTipW, String elemName, List<CollectItem> nodes,String pageName) {
        this.window = circleTipW;
        this.elemName = elemName;
        this.nodes = nodes;
        this.pageName = pageName;
    }

    @Override
    protected Pair doInBackground(String... params) {
        // Only the first parameter is sent; with none, no request is made and a pair of "0" and an
        // empty string is returned.
        if (params != null && params.length > 0) {
            Logger.debug("", "=======================CheckWidgetHasDefined======params = " + params[0]);
            // Whatever base URL AppConfig holds when the task runs is used, with the endpoint name
            // appended directly and no separator added.
            String url = AppConfig.selectedManagerUrl + "selectEventCheck";
            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            request.setMethod("POST");
            // getBytes() encodes the body with the platform default charset.
            request.setBody(params[0].getBytes());
            // onPostExecute casts the pair to an Integer status code in first and a byte array
            // body in second.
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
            Logger.debug("", "===================查询结果：" + pair1.first + "  , " + respData);
            int responCode = (int) pair1.first;

            if (200 == responCode) {

                // A body that is not a JSON object throws JSONException, caught below; a missing
                // status stays empty, matches no branch, and shows nothing.
                JSONObject answer = new JSONObject(respData);
                String status = "";
                if (answer.has("status")) {
                    status = answer.getString("status");
                }

                // Nodes are checked only after parsing, so with no nodes no window is updated.
                if (nodes == null || nodes.size() == 0) {
                    return;
                }

                // For status 1000 only the first node's visited flag picks the view, but the whole
                // list is still passed on.
                CollectItem ev = nodes.get(0);
                /*  判断是否重复定义*/
                if ("1012".equals(status)) {
                    // Status 1012 without a data1 array shows nothing.
                    if (answer.has("data1")) {
                        JSONArray msg = answer.getJSONArray("data1");
                        window.showDefinedList(nodes, msg,pageName);
                    }
                } else if ("1000".equals(status)) {
                    if (ev.visited) {// 已被访问
                        window.showVisitedWidget(elemName, nodes, respData);
                    } else {// 还未被访问
                        window.showUnvisitedWidget(elemName, nodes, respData);
                    }
                }

            } else {
                // Non-200 replies are only logged and the window is left unchanged.
                Logger.error("", "=======================返回的数据出现问题：respCode = " + responCode + "---------respData = " + respData);
            }

        } catch (JSONException e) {
            // JSON errors are only printed, so the window gets no callback.
            e.printStackTrace();
        }
    }
}
