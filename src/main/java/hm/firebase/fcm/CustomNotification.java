/*
 * Builds a notification from a message's data map whose collapsed and expanded views are custom
 * layouts, then fills in their background images from URLs after the notification is posted. The
 * constructor reads the data keys into fields, with fallbacks for missing or bad values.
 * generateNotification builds the notification and, for each valid URL, starts a background
 * download. When a download finishes, it sets the bitmap on its view and posts the same
 * Notification object again under notificationID. MyServicesFCM posts the returned notification
 * under that same ID, so each later post replaces it in place.
 */
package hm.firebase.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import emulator.snes.nes.gba.retro.allinone.R;

import hm.utils.HMLog;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Random;

/**
 * Data keys read for a custom notification:
 * bgSmall
 * bgLarge
 * customID
 * alwaysShow
 */
public class CustomNotification {
   public static final String TAG = "HM.FCM";
   String bgSmall;
   String bgLarge;
   /**
    * Parsed from customID, or a random int (possibly negative) when the key is missing or not an
    * integer. It is used for the first post and for every post after an image arrives.
    */
   int notificationID;
   /**
    * True only when alwaysShow parses to exactly 1; values such as "true" or "2" give false.
    */
   boolean isAlwaysShow;
   Context context;

   public CustomNotification(Context context, Map<String, String> params) {
      this.context = context;
      // A missing key leaves an empty string, which validate rejects, so no collapsed layout or
      // download is made for it.
      if (params.containsKey("bgSmall")) {
         try {
            bgSmall = params.get("bgSmall");
         }
         catch (Exception e) {bgSmall = "";}
      } else bgSmall = "";
      if (params.containsKey("bgLarge")) {
         try {
            bgLarge = params.get("bgLarge");
         }
         catch (Exception e) {bgLarge = "";}
      }
      else bgLarge = "";
      if (params.containsKey("customID")) {
         try {
            // For example, "42" gives 42; "abc" or a null value throws and falls back to a random
            // ID.
            notificationID = Integer.parseInt(params.get("customID"));
         }
         catch (Exception e) {notificationID = new Random().nextInt();}
      } else notificationID = new Random().nextInt();
      if (params.containsKey("alwaysShow")){
         try {
            String show = params.get("alwaysShow");
            int i = Integer.parseInt(show);
            if (i == 1) isAlwaysShow = true;
            else isAlwaysShow = false;
         }
         catch (Exception e) {isAlwaysShow = false;}
      } else isAlwaysShow = false;
   }

   /**
    * Layouts are made first so the builder and the later image downloads act on the same
    * RemoteViews objects.
    */
   public Notification generateNotification(PendingIntent pendingIntent) {
      RemoteViews layoutExpand = customExpandedLayout();
      RemoteViews layoutCollapse = customCollapsedLayout();

      Notification customNotification = new NotificationCompat.Builder(context, MyServicesFCM.NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setCustomContentView(layoutCollapse)
            .setCustomBigContentView(layoutExpand)
            .setContentIntent(pendingIntent)
            .build();
      // Set on the built object itself, so every later post of this same object keeps the flag.
      customNotification.flags |= Notification.FLAG_AUTO_CANCEL;

      // Downloads start only after build, because each task needs the finished Notification to
      // post again when its image arrives.
      if (validate(bgSmall)) downloadImageRemoteView(layoutCollapse, bgSmall, R.id.smallNotify, customNotification);
      if (validate(bgLarge))downloadImageRemoteView(layoutExpand, bgLarge, R.id.largeNotify, customNotification);
      return customNotification;
   }

   public RemoteViews customExpandedLayout() {
      if (!validate(bgLarge)) return null;
      return new RemoteViews(context.getPackageName(), R.layout.notify_expand);
   }

   public RemoteViews customCollapsedLayout() {
      if (!validate(bgSmall)) return null;
      return new RemoteViews(context.getPackageName(), R.layout.notify_small);
   }

   /**
    * Accepts any non-empty string that contains "http" at any position, so https addresses pass as
    * well.
    */
   private boolean validate(String s) {
      if (s == null) return false;
      if (s.equals("")) return false;
      if (s.indexOf("http") < 0) return false;
      return true;
   }


   /**
    * Returns at once; the image reaches the view only when the task completes.
    */
   public void downloadImageRemoteView(RemoteViews views, String url, int viewID, Notification notification) {
      Log.i(TAG, "Fem Image " + url);
      new CustomNotification.DownloadImageTask(context, viewID,
              views, notification, notificationID).execute(url);
   }


   @NonNull
   public static <T> T checkNotNull(@Nullable T value) {
      return checkNotNull(value, "Argument must not be null");
   }

   @NonNull
   public static <T> T checkNotNull(@Nullable T value, @NonNull String message) {
      if (value == null) {
         throw new NullPointerException(message);
      }
      return value;
   }

   private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
      private final Context context;
      private final RemoteViews remoteViews;
      private final int viewId;
      private final int notificationId;
      private final Notification notification;

      public DownloadImageTask(Context context, int viewId, RemoteViews remoteViews,
                               Notification notification, int notificationId) {
         this.context = checkNotNull(context, "Context must not be null!");
         this.notification = checkNotNull(notification, "Notification object can not be null!");
         this.remoteViews = checkNotNull(remoteViews, "RemoteViews object can not be null!");
         this.viewId = viewId;
         this.notificationId = notificationId;
      }

      @Override
      protected Bitmap doInBackground(String... params) {
         // Only the first argument is used.
         String urlString = params[0];
         Bitmap mIcon = null;
         // The stream is closed by try-with-resources; any failure (bad URL, network, decode) is
         // logged and leaves the result null.
         try (InputStream in = new URL(urlString).openStream()) {
            mIcon = BitmapFactory.decodeStream(in);
         }
         catch (Exception e) {
            HMLog.e(TAG, e.getMessage());
            e.printStackTrace();
         }
         return mIcon;
      }

      @Override
      protected void onPostExecute(Bitmap icon) {
         HMLog.i(TAG, "Update Image In Notification !");
         remoteViews.setImageViewBitmap(viewId, icon);
         update();
      }

      /**
       * Posting again with the same ID and a null tag replaces the shown notification; changing
       * remoteViews alone does not alter what is displayed.
       */
      private void update() {
         checkNotNull((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                 .notify(/* tag= */null, notificationId, notification);
      }
   }


}
