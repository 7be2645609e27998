/*
 * Stand-in for the vivo push SDK's IPushActionListener (not to be had here): the state a push
 * action ends in.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
