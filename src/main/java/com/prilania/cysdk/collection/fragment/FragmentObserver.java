/*
 * Interface with no members, implemented by FragmentLifeCycleTracker as a type marker.
 */
package com.prilania.cysdk.collection.fragment;

public interface FragmentObserver {
}
