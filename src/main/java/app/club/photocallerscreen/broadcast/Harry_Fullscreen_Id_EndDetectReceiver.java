/*
 * Ends the incoming-call screen: when the phone-state broadcast reports the call answered or
 * finished, it stops Harry_Fullscreen_Id_Display_Service and writes
 * Harry_Fullscreen_Id_Utils.brightness back as the system screen brightness.
 */
package app.club.photocallerscreen.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.club.photocallerscreen.callservice.Harry_Fullscreen_Id_Display_Service;
import app.club.photocallerscreen.id.Harry_Fullscreen_Id_Utils;

public class Harry_Fullscreen_Id_EndDetectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent myIntent)
    {

        // Broadcasts with no state extra do nothing.
        String state= myIntent.getStringExtra("state");

        if (state != null) {
            // Any exception from stopping the service or writing the setting is discarded.
            try {
                // Off-hook (answered) and idle (ended or rejected) take the same steps, so the
                // screen closes either way; ringing is left alone.
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    context.stopService(new Intent(context, Harry_Fullscreen_Id_Display_Service.class));
                    Settings.System.putInt(context.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Harry_Fullscreen_Id_Utils.brightness);
                }
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    context.stopService(new Intent(context, Harry_Fullscreen_Id_Display_Service.class));
                    Settings.System.putInt(context.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Harry_Fullscreen_Id_Utils.brightness);
                }
            }

            catch (Exception e)
            {e.toString();}

        }
    }
}
