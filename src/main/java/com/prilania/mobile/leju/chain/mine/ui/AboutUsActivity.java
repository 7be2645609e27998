/*
 * Shows the app name and version on a titled screen, using the BaseTitleActivity hooks for layout,
 * title and init.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import android.widget.TextView;

import butterknife.BindView;

import com.ralratra.chat.R;
import com.prilania.mobile.leju.chain.base.BaseTitleActivity;
import com.prilania.mobile.leju.chain.lib.utils.AppUtils;

public class AboutUsActivity extends BaseTitleActivity {
    @BindView(R.id.tv_version)
    protected TextView tv_version;

    @Override
    protected String getTitleText() {
        // The title comes from a string resource looked up by its numeric id.
        return getString(2131624046);
    }

    /**
     * Joins the app_name string and the version name from AppUtils with " v"; for example, name
     * Demo and version 2.0 give "Demo v2.0".
     */
    protected void showVersion(){
        String appName  = getString(R.string.app_name);
        String version = AppUtils.getVersionName(getApplicationContext());
        String txt = appName + " v" + version;
        tv_version.setText(txt);
    }

    @Override
    protected void init() {
        showVersion();
    }

    @Override
    protected int getContentLayoutId() {
        return 2131492894;
    }
}
