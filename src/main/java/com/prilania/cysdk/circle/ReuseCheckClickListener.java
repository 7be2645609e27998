/*
 * On click, builds a request from the tip window's activity and starts a PageCheckTask to check
 * the page against the server. When the manager's activity matches AppConfig.currentActivity by
 * hash code, the page comes from AppConfig.deviceTag and the task is told the selection is a web
 * page.
 */
package com.prilania.cysdk.circle;

import android.os.AsyncTask;
import android.view.View;

import app.config.AppConfig;
import com.prilania.cysdk.beans.RequestBuilder;
import com.prilania.cysdk.utils.Logger;
import com.prilania.cysdk.utils.StringUtils;

/**
 * 功能描述：重复定义检验
 */
public class ReuseCheckClickListener implements View.OnClickListener {


    private CircleTipWindow window;

    public ReuseCheckClickListener(CircleTipWindow circleTipW) {
        this.window = circleTipW;
    }

    @Override
    public void onClick(View view) {

        String winUrl = AppConfig.deviceTag;

        RequestBuilder builder = new RequestBuilder(window.getCircleManager().getActivity());
        // build is called twice below, once for the log line and once for the task body.
        builder.setEnabled(false);


        Logger.debug("", "===================ConstFile.webAct = " + AppConfig.currentActivity + "--------circleTipWin.getCircleManager().getActivity() = " +window.getCircleManager().getActivity());
        boolean isWebPageCollect = false;
        // Activities are compared by hashCode, not by reference; a null currentActivity skips this
        // branch and leaves the page unset here.
        if (AppConfig.currentActivity != null && window.getCircleManager().getActivity().hashCode() == AppConfig.currentActivity.hashCode()) {
            Logger.debug("", "===================圈选h5页面，修改页面为去掉协议后的MD5加密字符串");
            // 圈选触发于WebView加载页面之中
            if (!StringUtils.isEmpty(winUrl)) {
                builder.setPage(winUrl);
            }
            isWebPageCollect = true;
        }

        Logger.debug("", "====================检验页面是否重复定义 param = " + builder.build().toString());

        // THREAD_POOL_EXECUTOR lets this check run in parallel with other AsyncTasks instead of
        // queuing on the serial default executor.
        new PageCheckTask(window,isWebPageCollect).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,builder.build().toString());

    }
}
