/*
 * Reports screen on and off changes to one listener. The constructor looks up
 * PowerManager.isScreenOn by reflection and registers a receiver for the screen-on and screen-off
 * broadcasts on the application context. setListener pushes the current state at once, and later
 * broadcasts call the listener. unregisterScreenReceiver removes the receiver from that same
 * context.
 */
package com.prilania.cysdk.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.prilania.cysdk.utils.Logger;

import java.lang.reflect.Method;

public class ScreenStateMonitor {
	private static String logTag = "ScreenObserver";
	private Context context;
	/**
	 * Static, so each new monitor overwrites the same handle; it stays null if the lookup fails.
	 */
	private static Method isScreenOnMethod;
	private ScreenReceiver receiver;
	private ScreenListener listener;

	public ScreenStateMonitor(Context context) {
		this.context = context;
		receiver = new ScreenReceiver();
		try {
			isScreenOnMethod = PowerManager.class.getMethod("isScreenOn", new Class[] {});
		} catch (NoSuchMethodException e) {
			Logger.logError(logTag, "API < 7," + e);
		}
		registerScreenReceiver();
	}

	/**
	 * 根据power的状态判断屏幕显示状态
	 */
	private void notifyScreenState() {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = isScreenOn(pm);
		// The null checks let setListener(null) pass without calling anything.
		if (isScreenOn) {
			if (listener != null) {
				listener.onScreenOn();
			}
		} else {
			if (listener != null) {
				listener.onScreenOff();
			}
		}
	}

	// screen状态广播接收者
	private class ScreenReceiver extends BroadcastReceiver {
		private String lastAction = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two registered actions arrive here; lastAction just records the latest one.
			lastAction = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
				listener.onScreenOff();
			}
		}
	}

	// 注册screen状态广播
	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registering on the application context ties the receiver to the application rather than
		// to the caller's context.
		context.getApplicationContext().registerReceiver(receiver, filter);
	}

	public void setListener(ScreenListener listener) {
		this.listener = listener;
		notifyScreenState();
	}

	public void unregisterScreenReceiver() {
		context.getApplicationContext().unregisterReceiver(receiver);
	}

	private static boolean isScreenOn(PowerManager pm) {
		boolean screenState = false;
		try {
			// If the handle is missing or the call throws, the error is swallowed and the screen
			// counts as off.
			screenState = (Boolean) isScreenOnMethod.invoke(pm);
		} catch (Exception e) {
		}
		return screenState;
	}

	public interface ScreenListener {
		void onScreenOn();

		void onScreenOff();
	}
}
