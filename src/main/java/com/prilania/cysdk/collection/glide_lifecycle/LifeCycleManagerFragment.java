/*
 * A headless platform Fragment (android.app.Fragment) that logs each of its own lifecycle and
 * visibility callbacks and forwards it to a LifeCycleDispatcher. Every override calls super first
 * and then dispatches, so listeners run after the framework's part of the callback. On attach it
 * asks LifeCycleFragmentRetriever for the manager fragment of the activity's fragment manager and
 * joins that fragment's child set if it is another instance; on detach it leaves the set. The
 * class has no addListener, so listeners reach only the dispatcher handed to the package-private
 * constructor.
 */
package com.prilania.cysdk.collection.glide_lifecycle;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.HashSet;

import static com.prilania.cysdk.utils.Logger.logInfo;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LifeCycleManagerFragment extends Fragment {

    @SuppressLint("ValidFragment")
    LifeCycleManagerFragment(LifeCycleDispatcher lifeCycleDispatcher) {
        this.lifeCycleDispatcher = lifeCycleDispatcher;
    }


    /**
     * The framework recreates fragments through this no-arg constructor, which starts with a new,
     * empty dispatcher.
     */
    public LifeCycleManagerFragment() { this(new LifeCycleDispatcher()); }

    private final LifeCycleDispatcher lifeCycleDispatcher;
    /**
     * Manager fragments of the same activity that resolved this one as their parent; each adds
     * itself in its onAttach and removes itself in its onDetach.
     */
    private final HashSet<com.prilania.cysdk.collection.glide_lifecycle.LifeCycleManagerFragment> childFragments =
            new HashSet<>();
    private com.prilania.cysdk.collection.glide_lifecycle.LifeCycleManagerFragment parentFragment;

    private void addChildFragment(com.prilania.cysdk.collection.glide_lifecycle.LifeCycleManagerFragment childFragment) {
        childFragments.add(childFragment);
    }
    private void removeChildFragment(com.prilania.cysdk.collection.glide_lifecycle.LifeCycleManagerFragment childFragment) {
        childFragments.remove(childFragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        logInfo("LifeCycleManagerFragment", "监听 onAttach");

        // The retriever may return this very fragment, which then becomes its own parent without
        // joining its own child set; onDetach later removes it from that set and clears the
        // reference.
        parentFragment = LifeCycleFragmentRetriever.getInstance().getManagerFragment(getActivity().getFragmentManager());
        if (parentFragment != this) {
            parentFragment.addChildFragment(this);
        }
    }

    @Override public void onDetach() {
        logInfo("LifeCycleManagerFragment", "监听 onDetach");

        super.onDetach();

        // Null if onAttach never ran, so such a detach does nothing; clearing the reference leaves
        // a detached fragment with no link to its parent.
        if (parentFragment != null) {
            parentFragment.removeChildFragment(this);
            parentFragment = null;
        }
    }

    @Override public void onStart() {
        super.onStart();

        logInfo("LifeCycleManagerFragment", "监听 onStart");

        lifeCycleDispatcher.dispatchStart();
    }

    @Override public void onStop() {
        super.onStop();

        logInfo("LifeCycleManagerFragment", "监听 onStop");

        lifeCycleDispatcher.dispatchStop();
    }

    @Override public void onDestroy() {
        super.onDestroy();

        logInfo("LifeCycleManagerFragment", "监听 onDestroy");

        lifeCycleDispatcher.dispatchDestroy();
    }

    @Override public void onPause() {
        super.onPause();

        logInfo("LifeCycleManagerFragment", "监听 onPause");

        lifeCycleDispatcher.dispatchPause();
    }

    @Override public void onResume() {
        super.onResume();

        logInfo("LifeCycleManagerFragment", "监听 onResume");

        lifeCycleDispatcher.dispatchResume();
    }

    /**
     * Forwarded with no lifecycle check here, so listeners that care, such as the one in
     * FragmentLifeCycleWatcher, check isResumed themselves.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lifeCycleDispatcher.dispatchUserVisibleHint(isVisibleToUser);
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lifeCycleDispatcher.dispatchHiddenChanged(hidden);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logInfo("LifeCycleManagerFragment", "监听 onCreate");

        lifeCycleDispatcher.dispatchCreate();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        logInfo("LifeCycleManagerFragment", "监听 onCreateView");

        // Plain listeners get onCreate from this dispatch, and visibility listeners get
        // onCreateView.
        lifeCycleDispatcher.dispatchCreateView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        logInfo("LifeCycleManagerFragment", "监听 onActivityCreated");

        lifeCycleDispatcher.dispatchActivityCreated();
    }
}
