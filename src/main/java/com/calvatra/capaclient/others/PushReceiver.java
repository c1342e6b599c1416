/*
 * Handles JPush broadcasts. A registration broadcast only logs the new registration ID. A
 * notification-opened broadcast logs the title, alert and extras, and when extras is non-empty it
 * starts MainActivity with that whole extras string under the "_id" key. Any other action passes
 * through with no effect.
 */
package com.calvatra.capaclient.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.calvatra.capaclient.activities.MainActivity;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private Context context;
    private Intent intent;

    private CapaApplication capaApplication;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The latest context and intent are kept in fields, so each broadcast overwrites the
        // previous one.
        this.context = context;
        this.intent = intent;
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            Log.d(TAG, " title : " + title);

            String message = bundle.getString(JPushInterface.EXTRA_ALERT);
            Log.d(TAG, "message : " + message);

            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.d(TAG, "extras : " + extras);

            // Extras that are null or empty skip the launch, so tapping such a notification only
            // logs.
            if(extras != null && !extras.equals("")) {
                //打开自定义的Activity
                Intent recieverIntent = new Intent(context, MainActivity.class);
                Bundle recieverBundle = new Bundle();
                recieverBundle.putString("_id", extras);
                recieverIntent.putExtras(recieverBundle);
                // Needed because the activity is started from a receiver's context rather than an
                // Activity, so there is no existing task to join.
                recieverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(recieverIntent);
            }
        }
    }
}
