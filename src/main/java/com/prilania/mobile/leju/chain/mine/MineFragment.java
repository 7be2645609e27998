/*
 * Shows the current user's profile page: a header with avatar and name, shortcuts to article lists
 * by type, and settings rows. initViews wires the bound views to the shared onClick, shows the
 * account-management row only for master users, and requests user info by uid to fill in the
 * avatar and name. Each handled click opens the matching activity and, for every row except the
 * privacy policy, records an analytics event through CyioUtils.
 */
package com.prilania.mobile.leju.chain.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.prilania.mobile.leju.chain.R;
import com.prilania.mobile.leju.chain.base.BaseFragment;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.http.ApiClient;
import com.prilania.mobile.leju.chain.mine.api.MineApi;
import com.prilania.mobile.leju.chain.mine.bean.UserInfoBean;
import com.prilania.mobile.leju.chain.mine.ui.AboutUsActivity;
import com.prilania.mobile.leju.chain.mine.ui.AccountManageActivity;
import com.prilania.mobile.leju.chain.mine.ui.FeedBackActivity;
import com.prilania.mobile.leju.chain.mine.ui.FollowActivity;
import com.prilania.mobile.leju.chain.mine.ui.MyAccountActivity;
import com.prilania.mobile.leju.chain.mine.ui.MyArticleListActivity;
import com.prilania.mobile.leju.chain.mine.ui.MySystemListActivity;
import com.prilania.mobile.leju.chain.mine.ui.UserProtocolActivity;
import com.prilania.mobile.leju.chain.utils.CyioUtils;
import com.prilania.mobile.leju.chain.utils.GlideUtil;
import com.fenvenix.http.state.HttpError;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fields are public and assigned by MineFragment_ViewBinding, which also nulls them on unbind.
     */
    @BindView(R.id.usrIcon)
    public ImageView usrIcon;//用户头像
    @BindView(R.id.mine_examine)
    public TextView mine_examine;//审核
    @BindView(R.id.user_name)
    public TextView user_name;//用户名字
    @BindView(R.id.user_type)
    public TextView user_type;//用户类型
    @BindView(R.id.mine_distribute)
    public TextView mine_distribute;//分发
    @BindView(R.id.mine_service)
    public TextView mine_service;//服务
    @BindView(R.id.mine_system)
    public TextView mine_system;//系统
    @BindView(R.id.my_follow_layout)
    public RelativeLayout my_follow_layout;
    @BindView(R.id.my_account_manage_layout)
    public RelativeLayout my_account_manage_layout;
    @BindView(R.id.my_feedback_layout)
    public RelativeLayout my_feedback_layout;
    @BindView(R.id.my_about_us_layout)
    public RelativeLayout my_about_us_layout;
    @BindView(R.id.user_account_Layout)
    public LinearLayout user_account_Layout;
    @BindView(R.id.my_account_manage_layout_divide)
    public View my_account_manage_layout_divide;
    /**
     * Bound as a plain View, since only its click is used.
     */
    @BindView(R.id.my_my_user_privcy_layout)
    public View my_my_user_privcy_layout;

    /**
     * Bound views are dereferenced here, so binding must have completed before initViews runs.
     */
    @Override
    protected void initViews() {
        bindClickListeners();
        updateAccountVisibility();
        loadUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    protected void updateAccountVisibility() {
        // The row and its divider are toggled together: both VISIBLE for a master user, both GONE
        // otherwise.
        if (UserManager.getInstance().isMaster()) {
            my_account_manage_layout_divide.setVisibility(View.VISIBLE);
            my_account_manage_layout.setVisibility(View.VISIBLE);
        } else {
            my_account_manage_layout_divide.setVisibility(View.GONE);
            my_account_manage_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Errors go to an empty HttpError, so a failed request leaves the header as the layout shows
     * it.
     */
    protected void loadUserInfo() {
        String uid = UserManager.getInstance().getUid();
        MineApi mineApi = ApiClient.createApi(MineApi.class);
        // The success lambda receives the parsed UserInfoBean and writes straight into the bound
        // views.
        ApiClient.execute(mineApi.getUserInfo(uid), (UserInfoBean bean) -> {
            // Glide.with(this) ties the image load to the fragment's lifecycle; the circular
            // options are built with R.mipmap.logo_new.
            Glide.with(this).load(bean.logo_url).apply(GlideUtil.getCircleOptions(R.mipmap.logo_new)).into(usrIcon);
            user_name.setText(bean.name);
        }, new HttpError() {
            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Every click lands in onClick, which tells the views apart by id.
     */
    protected void bindClickListeners() {
        usrIcon.setOnClickListener(this);
        mine_examine.setOnClickListener(this);
        mine_distribute.setOnClickListener(this);
        mine_service.setOnClickListener(this);
        mine_system.setOnClickListener(this);
        user_account_Layout.setOnClickListener(this);
        my_follow_layout.setOnClickListener(this);
        my_account_manage_layout.setOnClickListener(this);
        my_feedback_layout.setOnClickListener(this);
        my_about_us_layout.setOnClickListener(this);
        my_my_user_privcy_layout.setOnClickListener(this);
    }

    /**
     * Each case starts its activity first and then logs an event name, with an extra element value
     * where several buttons share one event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_account_Layout:
                //我的个人资料
                startActivity(new Intent(activity, MyAccountActivity.class));
                CyioUtils.getInstance().setEventObject("app_ljh_mine_profile_click");
                break;

            // The review, distribution and service buttons open the same MyArticleListActivity,
            // told apart by articleType 1, 2 and 3. They share the event
            // app_ljh_mine_msgbtn_click, with the button's label as its element.
            case R.id.mine_examine:
                //审核
                Intent intent1 = new Intent(activity, MyArticleListActivity.class);
                intent1.putExtra("articleType", 1);
                startActivity(intent1);
                CyioUtils.getInstance().setEventObject("app_ljh_mine_msgbtn_click", "element", "审核");
                break;
            case R.id.mine_distribute:
                //分发
                Intent intent2 = new Intent(activity, MyArticleListActivity.class);
                intent2.putExtra("articleType", 2);
                startActivity(intent2);
                CyioUtils.getInstance().setEventObject("app_ljh_mine_msgbtn_click", "element", "分发");
                break;
            case R.id.mine_service:
                //服务
                Intent intent3 = new Intent(activity, MyArticleListActivity.class);
                intent3.putExtra("articleType", 3);
                startActivity(intent3);
                CyioUtils.getInstance().setEventObject("app_ljh_mine_msgbtn_click", "element", "服务");
                break;
            // The system button opens its own list activity with no articleType, but logs the same
            // shared event.
            case R.id.mine_system:
                //系统
                startActivity(new Intent(activity, MySystemListActivity.class));
                CyioUtils.getInstance().setEventObject("app_ljh_mine_msgbtn_click", "element", "系统");
                break;
            // The follow list is opened with key set to 1.
            case R.id.my_follow_layout:
                //我的关注
                Intent intent4 = new Intent(activity, FollowActivity.class);
                intent4.putExtra("key", 1);
                startActivity(intent4);
                CyioUtils.getInstance().setEventObject("app_ljh_mine_myfollowed_click");
                break;
            // Reachable only for master users, since updateAccountVisibility hides this row
            // otherwise.
            case R.id.my_account_manage_layout:
                //账号管理
                startActivity(new Intent(activity, AccountManageActivity.class));
                CyioUtils.getInstance().setEventObject("app_ljh_mine_buildaccount_click");
                break;
            case R.id.my_feedback_layout:
                //意见反馈
                startActivity(new Intent(activity, FeedBackActivity.class));
                CyioUtils.getInstance().setEventObject("app_ljh_mine_feedback_click");
                break;
            case R.id.my_about_us_layout:
                //关于我们
                startActivity(new Intent(activity, AboutUsActivity.class));
                CyioUtils.getInstance().setEventObject("app_ljh_mine_aboutme_click");
                break;

            // The privacy row passes a fixed integer under key and is the only case that records
            // no event.
            case R.id.my_my_user_privcy_layout:
                // 隐私政策
                Intent privacyPolicyIn = new Intent(activity, UserProtocolActivity.class);
                privacyPolicyIn.putExtra("key", 2131296742);
                startActivity(privacyPolicyIn);
                break;
        }
    }

    /**
     * Both overrides only delegate to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
