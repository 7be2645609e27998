/*
 * Declares one callback, onResult, taking no arguments and returning nothing.
 */
package app.view;

public interface Callback {
    void onResult();
}
