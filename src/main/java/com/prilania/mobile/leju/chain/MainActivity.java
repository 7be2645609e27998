package com.prilania.mobile.leju.chain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prilania.mobile.leju.chain.article.ContributionFragment;
import com.prilania.mobile.leju.chain.base.BActivity;
import com.prilania.mobile.leju.chain.data.DataFragment;
import com.prilania.mobile.leju.chain.home.HomeFragment;
import com.prilania.mobile.leju.chain.mine.MineFragment;
import com.prilania.mobile.leju.chain.utils.IntentUtils;
import com.prilania.mobile.leju.chain.utils.StatusBarUtils;
import com.ralratra.chat.bean.NotificationEntity;
import com.ralratra.chat.business.MessageObserver;

import java.util.Observable;
import java.util.Observer;

/**
 * The main screen: the Home, Contribution, Data and Mine tabs over one container. A tab's fragment
 * is added the first time it is chosen, then shown and hidden; a shown again tab hears
 * setUserVisibleHint(true), a new one loads as it is created. While it lives, a tapped push
 * notification opens the page its link names.
 */
public class MainActivity extends BActivity implements View.OnClickListener, Observer {
    /**
     * Whether Home wants dark status bar text over a solid bar; HomeFragment sets it as its page
     * scrolls, and it is applied again whenever Home is shown.
     */
    public static boolean homeStatusBarSolid;
    private static final String[] TAGS = {"home", "contribution", "data", "mine"};
    private final TextView[] tabs = new TextView[TAGS.length];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] ids = {R.id.tab_home, R.id.tab_contribution, R.id.tab_data, R.id.tab_mine};
        for (int i = 0; i < ids.length; i++) {
            tabs[i] = findViewById(ids[i]);
            tabs[i].setOnClickListener(this);
        }
        select(0);
        handleExtras(getIntent());
        MessageObserver.getInstance().addObservers(this);
    }

    @Override
    protected void onDestroy() {
        MessageObserver.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof NotificationEntity) {
            IntentUtils.uriRedirectOperate(this, ((NotificationEntity) arg).message);
        }
    }

    /**
     * Started again with CLEAR_TOP, e.g. after a login or a finished promotion, this screen stays and
     * reads the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleExtras(intent);
    }

    /**
     * "key" = "首页" brings Home to the front; "adlink" (the splash ad's link) is opened through the
     * link router.
     */
    private void handleExtras(Intent intent) {
        if ("首页".equals(intent.getStringExtra("key"))) {
            select(0);
        }
        IntentUtils.uriRedirectOperate(this, intent.getStringExtra("adlink"));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) select(i);
        }
    }

    private void select(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    fragment = createTab(i);
                    transaction.add(R.id.main_container, fragment, TAGS[i]);
                } else {
                    transaction.show(fragment);
                    fragment.setUserVisibleHint(true);
                }
            } else if (fragment != null && !fragment.isHidden()) {
                transaction.hide(fragment);
                fragment.setUserVisibleHint(false);
            }
            tabs[i].setSelected(i == index);
        }
        transaction.commitNowAllowingStateLoss();
        StatusBarUtils.setStatusBarLightMode(this, index != 0 || homeStatusBarSolid);
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ContributionFragment();
            case 2:
                return new DataFragment();
            default:
                return new MineFragment();
        }
    }
}
