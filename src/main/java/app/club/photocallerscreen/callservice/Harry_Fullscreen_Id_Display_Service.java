package app.club.photocallerscreen.callservice;

import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.club.photocallerscreen.R;
import app.club.photocallerscreen.broadcast.Harry_Fullscreen_Id_IncomingBroadcastReceiver;
import app.club.photocallerscreen.id.Harry_Fullscreen_Id_Utils;

/**
 * The caller screen: one full-screen view over the phone's own call screen, in the style that the
 * receiver picked, with the caller's photo, name and number. It goes when the service is destroyed.
 */
public class Harry_Fullscreen_Id_Display_Service extends Service {
    WindowManager windowManager;
    View view;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept for the end receiver, which writes it back when the call is answered or ends.
        Harry_Fullscreen_Id_Utils.brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Harry_Fullscreen_Id_Utils.brightness);

        view = LayoutInflater.from(this).inflate(R.layout.harry_fullscreen_id_display, null);
        view.setBackgroundColor(getResources().obtainTypedArray(R.array.screen_styles).getColor(Harry_Fullscreen_Id_IncomingBroadcastReceiver.pos, Color.BLACK));
        ImageView photo = view.findViewById(R.id.photo);
        if (Harry_Fullscreen_Id_Utils.image_url.length() > 0)
            photo.setImageBitmap(BitmapFactory.decodeFile(Harry_Fullscreen_Id_Utils.image_url));
        else
            photo.setImageBitmap(Harry_Fullscreen_Id_Utils.img);
        ((TextView) view.findViewById(R.id.name)).setText(Harry_Fullscreen_Id_Utils.name);
        ((TextView) view.findViewById(R.id.number)).setText(Harry_Fullscreen_Id_Utils.number);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.OPAQUE));
    }

    @Override
    public void onDestroy() {
        windowManager.removeView(view);
        super.onDestroy();
    }
}
