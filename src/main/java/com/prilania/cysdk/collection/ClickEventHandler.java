/*
 * Runs on the given looper and turns each message 0 that carries a CollectionEvent into a
 * ClickEvent posted on the EventBus; every message also reaches the base Handler.
 */
package com.prilania.cysdk.collection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.page.tracker.event.CollectionEvent;
import app.event.EventBus;
import app.page.tracker.task.ClickEvent;

import com.prilania.cysdk.beans.EventLog;
import com.prilania.cysdk.utils.Logger;

public class ClickEventHandler extends Handler {

	public ClickEventHandler(Looper looper, ActivityMonitor activityMonitor) {
		super(looper);
	}

	private void handleClickEvent (CollectionEvent event) {

		if (event != null) {
			EventLog eventLog = event.log;
			// Events with no log are dropped without notice.
			if (eventLog != null) {
				// Exceptions and out-of-memory errors raised while building or posting are
				// swallowed; stack traces print only when debug is on.
				try {
					ClickEvent clickEvent = new ClickEvent(eventLog);
					EventBus.post(clickEvent);

					Logger.logInfo("","================点击事件 "+event.getDescription());
					
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
					if (SdkSettings.debug) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The cast assumes what 0 always carries a CollectionEvent; a null obj is ignored
			// later.
			CollectionEvent event = (CollectionEvent) msg.obj;
			handleClickEvent(event);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
