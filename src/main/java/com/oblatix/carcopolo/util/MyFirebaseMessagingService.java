/*
 * Receives Firebase Cloud Messaging pushes and, for a logged-in user, turns each data payload into
 * a system notification. onNewToken saves the current registration token in the default shared
 * preferences. onMessageReceived reads the title, message, type, URLs and media type from the data
 * map and passes them to the six-argument sendNotification. That method picks a layout and a tap
 * target by type ("payment", "custom_media", "banner2" or anything else), creates the notification
 * channel on Android O and later, and posts the notification. NOTIFICATION_ID is set from the
 * clock at the start of each such call, and getCustomNotificationViewBuilder and the one-argument
 * sendNotification read it afterwards, so it must be assigned before they run.
 */
package com.oblatix.carcopolo.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.DashBoardActivity;
import com.oblatix.carcopolo.payment.PaymentActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Default shared preferences, assigned only in onNewToken, where the fcmRegId and firstInstall
     * keys are read and written.
     */
    SharedPreferences prefs;
    public String st_token;
    MySharedPref mySharedPref;
    /**
     * Id of the notification being built; it is also used as the request code of every
     * PendingIntent, so intents from different notifications stay distinct. It holds 0 until the
     * six-argument sendNotification first runs.
     */
    int NOTIFICATION_ID;

    /**
     * Static, and replaced by a new layout on every "banner2" notification.
     */
    private static RemoteViews customNotificationView = null;
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The token that is logged and saved is the one read back from FirebaseInstanceId, not the
        // argument s.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token  " +refreshedToken);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The first token seen after install is saved under fcmRegId, and so is each later token
        // that differs from the saved one.
        if (prefs.getBoolean("firstInstall", true) || !prefs.getString("fcmRegId", "").equals(refreshedToken)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("fcmRegId", refreshedToken);
            editor.putBoolean("firstInstall", false);
            // commit writes synchronously, so the saved token is on disk before the method
            // returns.
            editor.commit();


        }

    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Login status is read from a new MySharedPref built on the application context.
        MySharedPref mySharedPref=new MySharedPref(getApplicationContext());

        // Only a data payload leads to a notification; a notification-only payload is just logged
        // below. A key missing from the map yields null, which is passed on unchanged.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            String title = remoteMessage.getData().get("title");
            String st_msg = remoteMessage.getData().get("message");
            String type = remoteMessage.getData().get("type");
            String imageUrl = remoteMessage.getData().get("imageUrl");
            String videoUrl = remoteMessage.getData().get("videoUrl");
            String mediaType = remoteMessage.getData().get("mediaType");
            // Messages that arrive while the user is logged out are dropped.
            if (mySharedPref.getLoginStatus()){
                sendNotification(type,title,st_msg,imageUrl,videoUrl,mediaType);
            }

        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }
    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String type,String title, String message,String imageUrl,String videoUrl,String mediaType) {
        // The cast keeps the low 32 bits of the milliseconds, so the id can be negative. For
        // example, 1700000000000 ms becomes -807049216. Two calls in the same millisecond get the
        // same id, and the second notification replaces the first.
        NOTIFICATION_ID = (int) System.currentTimeMillis();

        // The broadcast carries the whole payload plus the notification id. It is sent only for
        // "custom_media", and only after that notification has been posted.
        Intent pushNotification = new Intent("pushmsg");
        pushNotification.putExtra("title", title);
        pushNotification.putExtra("msg", message);
        pushNotification.putExtra("type", type);
        pushNotification.putExtra("imageUrl", imageUrl);
        pushNotification.putExtra("videoUrl", videoUrl);
        pushNotification.putExtra("mediaType", mediaType);
        pushNotification.putExtra("notificationid", NOTIFICATION_ID);

        System.out.println("Message data payload called "+type);

        NotificationCompat.Builder notificationBuilder = null;
        // Calling equals on the constant lets a null type fall through to the final else branch.
        if ("payment".equals(type)) {
            Intent intent = new Intent(this, PaymentActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", "payment");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);



            // FLAG_ONE_SHOT lets the intent fire only once. The per-notification request code
            // keeps it from being merged with another notification's pending intent and its
            // extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.notification_icon_great)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setColor(Color.parseColor("#1b213b"))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)

                            .setGroup("com.oblatix.carcopolo")

                            .setContentIntent(pendingIntent);
        }
        else if ("custom_media".equals(type)){
            // The image is downloaded synchronously on the thread that is handling the message. A
            // failed or undecodable download leaves bitmap null, and the text-only style below is
            // used instead.
            Bitmap bitmap;
            if (imageUrl!=null){
                bitmap = getBitmapFromURL(imageUrl);
            }else {
                bitmap = null;
            }

            Intent intent = null;
            // A "video" media type opens an external viewer on the video URL. Any other media
            // type, including null, opens DashBoardActivity with every payload field.
            if ("video".equals(mediaType)){
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(videoUrl),"video/mp4");
            }else{
                intent = new Intent(this, DashBoardActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", type);
                intent.putExtra("msg", message);
                intent.putExtra("imageUrl", imageUrl);
                intent.putExtra("videoUrl", videoUrl);
                intent.putExtra("mediaType", mediaType);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            }


            PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Without an image, the expanded notification shows the full message as big text. With
            // an image, it shows the picture and the message as a summary line.
            if (bitmap==null){
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(message);
                notificationBuilder = getNotificationBuilder(channelId,title,message,bigTextStyle,defaultSoundUri,pendingIntent);

            }
            else {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(title);

                // Html.fromHtml strips markup from the message, so the summary line shows plain
                // text.
                bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
                bigPictureStyle.bigPicture(bitmap);
                notificationBuilder = getNotificationBuilder(channelId,title,message,bigPictureStyle,defaultSoundUri,pendingIntent);

            }

        }else if ("banner2".equals(type)){
            // "banner2" uses the custom RemoteViews layout. Taps are handled by click intents on
            // that layout's views, because the builder gets no content intent.
            Bitmap bitmap;
            if (imageUrl!=null){
                bitmap = getBitmapFromURL(imageUrl);
            }else {
                bitmap = null;
            }
            notificationBuilder=getCustomNotificationViewBuilder(title,message,bitmap);
        }
        else  {

            Intent intent = new Intent(this, DashBoardActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", type);
            intent.putExtra("msg", message);
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("videoUrl", videoUrl);
            intent.putExtra("mediaType", mediaType);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);



            PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.notification_icon_great)
                            .setContentTitle(title)
                            .setContentText(message)

                            .setColor(Color.parseColor("#1b213b"))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)

                            .setGroup("com.oblatix.carcopolo")

                            .setContentIntent(pendingIntent);
        }


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On O and later, the channel set on every branch's builder is replaced by the fixed id
        // "com.oblatix.carcopolo".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("com.oblatix.carcopolo");
        }

        // The channel is created before notify below, so the notification has a registered channel
        // to be posted to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "com.oblatix.carcopolo";
            String channelName = "Carcopolo";  // Notification Settings
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel notificationChannel
                    = new NotificationChannel(channelId, channelName, importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }



        // On Lollipop and later, the resource color replaces the "#1b213b" color set by the
        // builders. The block at 259 sets the same icon and color again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setSmallIcon(R.drawable.notification_icon_great);
            notificationBuilder.setColor(getResources().getColor(R.color.edit_text_colot));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon_great);

        }



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setSmallIcon(R.drawable.notification_icon_great);

            notificationBuilder.setColor(getResources().getColor(R.color.edit_text_colot));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon_great);

        }
        System.out.println("Message data payload called 2");
        // The id is the same NOTIFICATION_ID that was used for this notification's pending
        // intents.
        notificationManager.notify(NOTIFICATION_ID /* ID of notification */, notificationBuilder.build());
        if ("custom_media".equals(type)){
            sendBroadcast(pushNotification);
        }
    }

    /**
     * Posts a max-priority, title-only notification whose full-screen intent opens
     * DashBoardActivity. It reuses whatever NOTIFICATION_ID the last six-argument call left, which
     * is 0 if there was none.
     */
    private void sendNotification(String title) {
        Log.d(TAG, "Message data payload inside notifiacr: " + title);
        Intent intent = new Intent(this, DashBoardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is fixed here, unlike the per-notification codes used by the other
        // method.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = "1";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.notification_icon_great)
                        .setContentTitle(title)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setPriority(Notification.PRIORITY_MAX);

        // The full-screen intent is marked high priority and is also the only tap target, because
        // no content intent is set.
        notificationBuilder.setFullScreenIntent(pendingIntent, true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setSmallIcon(R.drawable.notification_icon_great);
            notificationBuilder.setColor(getResources().getColor(R.color.edit_text_colot));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon_great);

        }



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setSmallIcon(R.drawable.notification_icon_great);

            notificationBuilder.setColor(getResources().getColor(R.color.edit_text_colot));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.notification_icon_great);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An empty pattern is passed as the vibration pattern on Lollipop and later.
            long[] pattern = {};
            notificationBuilder.setVibrate(pattern);

        }

        // The notification is built before the channel is created below. The builder was given
        // channel "1", and the channel created below is "com.oblatix.carcopolo".
        Notification notification = notificationBuilder.build();
        Log.d(TAG, "Message data payload inside notifiacr: 1 " + title);
        // On O and later, the channel gets a description, a badge and public lock-screen
        // visibility before notify is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);

            String channelID = "com.oblatix.carcopolo";   // set channelId

            String channelName = "Carcopolo";  // Notification Settings
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelID, channelName, importance);

            mChannel.setDescription(description);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
                notificationManager.notify(NOTIFICATION_ID , notification);
                Log.d(TAG, "Message data payload inside notifiacr: 4 " + title);
            }
        } else {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(NOTIFICATION_ID, notification);
                Log.d(TAG, "Message data payload inside notifiacr: 2 " + title);
            }
        }


        Log.d(TAG, "Message data payload inside notifiacr: 3 " + title);

    }
    /**
     * The connection is wrapped by Firebase Performance monitoring and read as a bitmap. A
     * malformed URL or any other IOException returns null, and BitmapFactory also returns null
     * when the stream cannot be decoded.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shared by both "custom_media" cases, which differ only in the style passed in. It sets the
     * small icon, color, auto-cancel, sound, group and content intent.
     */
    private NotificationCompat.Builder getNotificationBuilder( String channelId, String title, String message, NotificationCompat.Style notiStyle, Uri defaultSound, PendingIntent pendingIntent){
        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notification_icon_great)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(notiStyle)
                .setColor(Color.parseColor("#1b213b"))
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setGroup("com.oblatix.carcopolo")
                .setContentIntent(pendingIntent);

    }
    /**
     * Builds the "banner2" notification with a custom expanded layout. It reads NOTIFICATION_ID,
     * so it must run after sendNotification has set it.
     */
    private NotificationCompat.Builder  getCustomNotificationViewBuilder(String title, String message, Bitmap bitmap){
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        customNotificationView = new RemoteViews(getPackageName(),R.layout.layout_custom_notification_view);
        customNotificationView.setImageViewResource(R.id.image,R.mipmap.ic_launcher);
        customNotificationView.setImageViewBitmap(R.id.flashButton,bitmap);
        customNotificationView.setTextViewText(R.id.tvTitle,title);
        customNotificationView.setTextViewText(R.id.tvMsg,message);
        // Tapping ivClear sends a broadcast to NotificationReceiver carrying this id, which
        // cancels the notification. It is a broadcast intent, so it does not clash with the
        // activity intent below that uses the same request code.
        Intent dismissIntent = new Intent(this,NotificationReceiver.class);
        dismissIntent.putExtra("notiid",NOTIFICATION_ID);
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(this,NOTIFICATION_ID,dismissIntent,PendingIntent.FLAG_ONE_SHOT);
        customNotificationView.setOnClickPendingIntent(R.id.ivClear,dismissPendingIntent);

        // Tapping the picture view opens DashBoardActivity with type "banner" rather than
        // "banner2", and no other payload fields.
        Intent notificationIntent = new Intent(this,DashBoardActivity.class);
        notificationIntent.putExtra("title",title);
        notificationIntent.putExtra("type","banner");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent bodyPendingIntent = PendingIntent.getActivity(this,NOTIFICATION_ID,notificationIntent,PendingIntent.FLAG_ONE_SHOT);
        customNotificationView.setOnClickPendingIntent(R.id.flashButton,bodyPendingIntent);


        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.notification_icon_great)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setGroup("com.oblatix.carcopolo")
                .setCustomBigContentView(customNotificationView);
    }
}
