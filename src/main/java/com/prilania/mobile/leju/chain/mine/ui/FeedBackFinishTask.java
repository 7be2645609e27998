/*
 * A Runnable that closes the FeedBackActivity it was built with by calling finish() when run.
 */
package com.prilania.mobile.leju.chain.mine.ui;

class FeedBackFinishTask implements Runnable{
    final FeedBackActivity activity;

    FeedBackFinishTask(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
