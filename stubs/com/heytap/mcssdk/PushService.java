/*
 * Stand-in for the OPPO push SDK's PushService (not to be had here): the base of the app's push
 * service, with processMessage. No OPPO push service calls it here.
 */
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.mode.SptDataMessage;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, SptDataMessage message) {
    }
}
