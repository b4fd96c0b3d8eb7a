/*
 * Receives Firebase Cloud Messaging pushes and turns them into a local notification that opens
 * HomeN when tapped. onMessageReceived first parses the data payload into the
 * bookingNotificationData field. Then, if a notification payload is present, it calls
 * sendNotification, which reads that field to decide which extras the tap intent carries. That
 * field is the only state the two methods share, so parsing must run before sendNotification. A
 * message whose data has neither booking_id nor goto leaves the field as an earlier message set
 * it.
 */
package com.seldatix.customer.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.seldatix.customer.HomeN;
import com.seldatix.customer.R;
import com.seldatix.customer.common.models.TNotificationData;
import com.seldatix.customer.fragments.HomeFragment;
import com.seldatix.sdk.log.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Holds the booking id, status and goto target from the last parsed data payload; only
     * onMessageReceived writes it and only sendNotification reads it.
     */
    private TNotificationData bookingNotificationData;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.

        if (remoteMessage.getData().size() > 0) {
            Log.d("RR Message data payload: " + remoteMessage.getData());
            Map<String, String> params = remoteMessage.getData();
            Log.d("RR PAYLOAD " + params);
            // Wrapping the map in a JSONObject allows has/getString. getString throws
            // JSONException when "status" is absent; the outer catch swallows it and leaves no
            // booking data in place.
            JSONObject json = new JSONObject(params);
            try {
                if (json.has("booking_id")) {
                    // Cleared first, so a booking message whose status fails to parse leaves null
                    // here rather than the previous message's data.
                    bookingNotificationData = null;
                    String booking_id = json.getString("booking_id");
                    String status = json.getString("status");
                    boolean isAllParamsSet = booking_id != null & status != null;
                    if (isAllParamsSet)
                        bookingNotificationData = new TNotificationData(booking_id, status, "");
                }
                else if (json.has("goto")) {
                    String gotox="";
                    try {
                        if (json.has("goto")) {
                            gotox = json.getString("goto");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Goto-only messages get an empty booking id and status, so goto "x" gives
                    // ("", "", "x"); sendNotification then handles it in its second branch.
                    bookingNotificationData = new TNotificationData("", "", gotox);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("RR  remoteMessage IN ");
            String title = remoteMessage.getNotification().getTitle();
            String body =  remoteMessage.getNotification().getBody();
            Log.d("RR  TITLE " + title);
            Log.d("RR  BODY  " + body);
            // Only messages with a notification payload post anything; a data-only message just
            // updates the field for later use.
            sendNotification(title, body);
        }


    }
    @Override
    public void onNewToken(String s) {
        Log.d("Refreshed token received");
    }

    private void sendNotification(String title, String messageBody) {
        Intent intent;
        intent = new Intent(this, HomeN.class);
        try {
            // Extras are attached for a booking whose status equals dropedOff ignoring case, or
            // for data with a non-empty goto; otherwise HomeN opens with no extras. Any exception
            // while checking or copying is printed, and the notification still posts with the bare
            // intent.
            if (bookingNotificationData != null && bookingNotificationData.getStatus().equalsIgnoreCase(HomeFragment.BookingStatus.dropedOff.toString())) {
                Log.e("RR bookingNotificationData IN sendNotification() setting to Intent "+ bookingNotificationData.toJson().toString());
                intent.putExtra("booking_id", bookingNotificationData.getBookingId());
                intent.putExtra("status", bookingNotificationData.getStatus());
                intent.putExtra("goto", bookingNotificationData.getGotox());
            }
            else if (!bookingNotificationData.getGotox().equalsIgnoreCase("")) {
                Log.e("RR bookingNotificationData is NULL "+ (bookingNotificationData == null));
                intent.putExtra("booking_id", bookingNotificationData.getBookingId());
                intent.putExtra("status", bookingNotificationData.getStatus());
                intent.putExtra("goto", bookingNotificationData.getGotox());
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // CLEAR_TOP reuses a HomeN already in the task and finishes the activities above it
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With the fixed request code 0 and FLAG_UPDATE_CURRENT, each new notification overwrites
        // the extras in the pending intent an older one holds; FLAG_ONE_SHOT lets that intent fire
        // only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O (API 26), where the builder's channel id must name a
        // created channel; creating one with an id that already exists adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed ID 0 makes each new notification replace the one already on screen.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
