/*
 * Re-collects the current activity's view tree while circle mode is active and the SDK reports it
 * came from background, but only while the tip window is visible and not being dismissed; call
 * simply runs captureIfReady.
 */
package com.prilania.cysdk.circle;

import android.app.Activity;
import android.view.View;

import app.page.tracker.Callback;

import com.prilania.cysdk.collection.SdkSettings;
import com.prilania.cysdk.collection.CollectRegistry;

class CaptureCheckAction extends Callback {

    private CircleManager controller;

    CaptureCheckAction(CircleManager controller) {
        this.controller = controller;
    }

    @Override
    public void call() {
        captureIfReady();
    }

    public void captureIfReady() {
        if (controller.isActive() && SdkSettings.getInstance().isFromBackground()) {
            if (controller.getTipView() != null && controller.getTipView().getVisibility() == View.VISIBLE && !controller.getTipView().isDismissing()) {
                // 显示了窗口

                // 先设置目前已有的标签
                controller.getTipView().setTags(controller.getNodeCollector().getTags());

                // The activity is held through a reference that may already be cleared; in that
                // case the tags are still set, but no view collection runs.
                if (controller.getActivityRef().get() != null) {
                    View window = ((Activity) controller.getActivityRef().get()).getWindow().getDecorView();
                    CollectRegistry.collectView(window, "", controller.tag);
                }
            }
        }
    }
}
