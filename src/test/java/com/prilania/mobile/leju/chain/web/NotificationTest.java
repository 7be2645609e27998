/*
 * Posts a push message through MsgNotificationUtils, with local servers running and the backend's
 * first user signed in. It checks the notification's title and text, then fires its content intent
 * and waits until the backend lists the message id among its clicks.
 */
package com.prilania.mobile.leju.chain.web;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.JsonPrimitive;
import com.prilania.mobile.leju.chain.AppServers;
import com.prilania.mobile.leju.chain.base.UserManager;
import com.prilania.mobile.leju.chain.utils.MsgNotificationUtils;
import com.ralratra.chat.bean.PushMessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message shown as a status bar notification, and its tap.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void aMessageIsPostedAndItsTapReachesTheReceiverWhichReportsTheClick() throws Exception {
        AppServers servers = new AppServers();
        try {
            Context app = RuntimeEnvironment.getApplication();
            UserManager.saveUserInfo(app, servers.backend.db.getAsJsonArray("users").get(0).toString(), "", "");
            PushMessageEntity message = new PushMessageEntity();
            message.msgId = "m-77";
            message.title = "稿件审核通过";
            message.content = "您的稿件已发布";
            // Only msgId, title and content are set; the title and content become the
            // notification's title and text.
            MsgNotificationUtils.showNotifiction(app, message);
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Takes the first notification the manager holds.
            Notification posted = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("稿件审核通过", shadowOf(posted).getContentTitle());
            assertEquals("您的稿件已发布", shadowOf(posted).getContentText());
            // Sending the content intent acts as the tap. The click reaches the backend
            // asynchronously, so the test polls its clicks list.
            posted.contentIntent.send();
            assertTrue(AppServers.waitFor(() -> servers.backend.db.getAsJsonObject("eim").getAsJsonArray("clicks").contains(new JsonPrimitive("m-77"))));
        } finally {
            servers.stop();
        }
    }
}
