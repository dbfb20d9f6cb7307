/*
 * Public static fields hold a brightness starting at 100, a bitmap, a Uri and four strings
 * starting empty.
 */
package app.club.photocallerscreen.id;

import android.graphics.Bitmap;
import android.net.Uri;

public class Harry_Fullscreen_Id_Utils {
    public static int brightness = 100;
    public static Bitmap img;
    public static String image_url = "", name = "", number = "", time = "";
    public static Uri uri;
}
