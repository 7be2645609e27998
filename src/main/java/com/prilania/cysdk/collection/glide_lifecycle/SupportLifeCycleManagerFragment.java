/*
 * A headless androidx Fragment that forwards each of its lifecycle and visibility callbacks to its
 * LifeCycleDispatcher, after calling super and without logging. Callers register listeners through
 * addListener, which ignores null, and package code can reach the dispatcher directly. On attach
 * it gets the support manager fragment for the activity's support fragment manager from
 * LifeCycleFragmentRetriever and joins its child set if that is another instance; onDetach undoes
 * this.
 */
package com.prilania.cysdk.collection.glide_lifecycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashSet;

public class SupportLifeCycleManagerFragment extends Fragment {

    /**
     * Public, so any caller can supply the dispatcher; the no-arg constructor, which the framework
     * uses on recreation, creates a new, empty one.
     */
    @SuppressLint("ValidFragment")
    public SupportLifeCycleManagerFragment(LifeCycleDispatcher lifeCycleDispatcher) {
        this.lifeCycleDispatcher = lifeCycleDispatcher;
    }


    public SupportLifeCycleManagerFragment() { this(new LifeCycleDispatcher()); }

    private final LifeCycleDispatcher lifeCycleDispatcher;
    private final HashSet<SupportLifeCycleManagerFragment> childFragments =
            new HashSet<>();
    private SupportLifeCycleManagerFragment parentFragment;

    private void addChildFragment(SupportLifeCycleManagerFragment childFragment) {
        childFragments.add(childFragment);
    }
    private void removeChildFragment(SupportLifeCycleManagerFragment childFragment) {
        childFragments.remove(childFragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Looked up from the activity's support fragment manager, not this fragment's own manager.
        parentFragment = LifeCycleFragmentRetriever.getInstance().getSupportManagerFragment(getActivity().getSupportFragmentManager());
        if (parentFragment != this) {
            parentFragment.addChildFragment(this);
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        if (parentFragment != null) {
            parentFragment.removeChildFragment(this);
            parentFragment = null;
        }
    }

    @Override public void onStart() {
        super.onStart();
        lifeCycleDispatcher.dispatchStart();
    }

    @Override public void onStop() {
        super.onStop();
        lifeCycleDispatcher.dispatchStop();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        lifeCycleDispatcher.dispatchDestroy();
    }

    @Override public void onPause() {
        super.onPause();
        lifeCycleDispatcher.dispatchPause();
    }

    @Override public void onResume() {
        super.onResume();
        lifeCycleDispatcher.dispatchResume();
    }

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
        // Only visibility listeners get onCreate here; plain ones get it from onCreateView's
        // dispatch.
        lifeCycleDispatcher.dispatchCreate();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        lifeCycleDispatcher.dispatchCreateView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lifeCycleDispatcher.dispatchActivityCreated();
    }

    /**
     * Package code that uses this directly skips the null check in addListener.
     */
    LifeCycleDispatcher getLifeCycleDispatcher() {

        return lifeCycleDispatcher;
    }

    /**
     * The dispatcher holds listeners weakly, so the caller must keep a strong reference for the
     * listener to keep receiving callbacks.
     */
    public void addListener(LifeCycleListener lifecycle) {
        if(lifecycle == null){
            return;
        }
        getLifeCycleDispatcher().addListener(lifecycle);
    }
}
