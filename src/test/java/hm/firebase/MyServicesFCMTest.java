/*
 * Drives MyServicesFCM through Robolectric with hand-built RemoteMessages and checks what it
 * posts, read back from the shadow NotificationManager. Before each test the visibility flag is
 * cleared, so messages arrive as if the app were hidden; one test starts MainActivity to make it
 * visible. Standard messages carry a title, body, click action and extra data, and can fall back
 * on the notification payload. Custom ones use enable_custom with an id, optional background
 * images and alwaysShow.
 */
package hm.firebase;

import static mbs.aio.TestApp.url;
import static mbs.aio.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import emulator.snes.nes.gba.retro.allinone.R;

import hm.firebase.fcm.MyServicesFCM;
import hm.utils.Utility;

import mbs.aio.MainActivity;
import mbs.aio.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyServicesFCMTest {
    private MyServicesFCM service;
    private ShadowNotificationManager notifications;

    @Before
    public void createService() {
        // Clears the static flag so each test starts with the app counted as not visible.
        Utility.activityPaused();
        service = Robolectric.buildService(MyServicesFCM.class).create().get();
        notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Keys and values alternate, so receive("title", "Hello") puts title=Hello into the
        // bundle; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void standardMessageShowsNotificationThatOpensTheApp() {
        receive("title", "Hello", "body", "World", "click_action", "OPEN", "extra_data", "level=3");

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        // The notification is posted on the channel "sec".
        assertEquals("sec", notification.getChannelId());
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent behind the tap should open MainActivity and carry extra_data, which the
        // service also hands to FCM.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("level=3", intent.getStringExtra("extra_data"));
        assertEquals("level=3", FCM.getInstance().extraData);
    }

    @Test
    public void incompleteDataFallsBackToTheNotificationPayload() {
        // gcm.n.e=1 makes RemoteMessage expose a notification payload built from the gcm.n. keys.
        // The data has a title but no body, and the expected "Sale" shows that the payload's title
        // wins.
        receive("title", "Data title", "gcm.n.e", "1", "gcm.n.title", "Sale", "gcm.n.body", "Today only");

        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Today only", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void customMessageShowsBothLayoutsAndRepostsThemWithTheirImages() throws Exception {
        HttpServer server = TestApp.serveImages();
        receive("enable_custom", "true", "customID", "42",
                "bgSmall", url(server, "/w3.png"), "bgLarge", url(server, "/w5.png"));

        // customID becomes the notification id.
        Notification notification = notifications.getNotification(42);
        assertEquals(R.layout.notify_small, notification.contentView.getLayoutId());
        assertEquals(R.layout.notify_expand, notification.bigContentView.getLayoutId());
        // The images arrive in the background and the notification is posted again with them, so
        // the small layout shows the 3-pixel image and the expanded layout the 5-pixel one.
        waitFor(() -> imageWidth(notifications.getNotification(42).contentView) == 3
                && imageWidth(notifications.getNotification(42).bigContentView) == 5);
        // The repost under id 42 replaced the first notification rather than adding a second.
        assertEquals(1, notifications.size());
        server.stop(0);
    }

    private int imageWidth(RemoteViews views) {
        // Inflates the views and casts the root to an ImageView that holds a BitmapDrawable.
        ImageView image = (ImageView) views.apply(service, null);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void whileTheAppIsVisibleOnlyAlwaysShowCustomMessagesShow() {
        // Starting the activity runs onResume, which marks the app visible.
        Robolectric.buildActivity(MainActivity.class).setup();
        receive("title", "Hello", "body", "World", "click_action", "OPEN");
        receive("enable_custom", "true", "customID", "7");
        // While the app is visible, neither the standard message nor custom id 7, which has no
        // alwaysShow, posts anything.
        assertEquals(0, notifications.size());

        receive("enable_custom", "true", "customID", "8", "alwaysShow", "1");
        assertNotNull(notifications.getNotification(8));
        // Only id 8, which has alwaysShow, was posted; id 7 was dropped, not held back.
        assertNull(notifications.getNotification(7));
    }

    @Test
    public void newTokenReachesFcm() {
        // The token should end up in FCM's package-private field.
        service.onNewToken("token-1");
        assertEquals("token-1", FCM.getInstance().token);
    }
}
