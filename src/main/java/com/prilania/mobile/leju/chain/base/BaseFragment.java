/*
 * Base fragment that inflates the layout a subclass names, binds its views with ButterKnife, and
 * then runs the subclass's setup hooks. It also reports hide, resume and visibility-hint changes
 * to FragmentLifeCycleTracker, and any exception from the tracker is printed and ignored.
 */
package com.prilania.mobile.leju.chain.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prilania.cysdk.collection.fragment.FragmentLifeCycleTracker;

public abstract class BaseFragment extends Fragment {
  protected Context context;
  protected Activity activity;
  protected View rootView;
  private Unbinder unbinder;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // context and activity are only assigned here, so subclass code that runs before the view is
    // first created sees them as null.
    context = getContext();
    activity = getActivity();
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    rootView = inflater.inflate(getLayoutId(), container, false);
    // Binding has to come before initViews and initData so that annotated fields are already set
    // when those hooks run.
    unbinder = ButterKnife.bind(this, rootView);
    initViews();
    initData();
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // unbinder stays null if onCreateView never ran, for example when the fragment is destroyed
    // without ever building a view.
    if(unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // A tracker failure is caught so it cannot interrupt the fragment's own lifecycle callback,
    // which has already run.
    try {
      FragmentLifeCycleTracker.getInstance().onHiddenChanged(this, hidden);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    try {
      FragmentLifeCycleTracker.getInstance().onResume(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    try {
      FragmentLifeCycleTracker.getInstance().onUserVisibleHintChanged(this, isVisibleToUser);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 初始化视图
   */
  protected abstract void initViews();

  /**
   * 初始化数据
   */
  protected void initData() {
  }

  /**
   * 获得布局ID
   */
  protected abstract int getLayoutId();

  /**
   * fragment的标题
   */
  public CharSequence getTitleText() {
    return "";
  }
}
