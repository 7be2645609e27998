/*
 * Implements the HttpError callback for a MyAccountActivity; onError only checks whether that
 * activity is finishing and takes no other action.
 */
package com.prilania.mobile.leju.chain.mine.ui;

import com.fenvenix.http.state.HttpError;

class AccountErrorHandler implements HttpError {
    final MyAccountActivity activity;

    AccountErrorHandler(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errno, String errorMessage) {
        if (activity.isFinishing()) {
            return;
        }
    }
}
