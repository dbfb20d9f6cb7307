/*
 * Drives the app end to end under Robolectric with native drawing: it seeds audio rows and one
 * contact, opens the ringtone picker and walks both tabs, then rings and answers. AsyncTask work
 * goes to a paused executor, so the lists fill only when runAll is called. save lays a view out at
 * the display size before drawing it, because overlays added through the window manager are never
 * laid out here.
 */
package app.club.photocallerscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.club.photocallerscreen.broadcast.CallTest;
import app.club.photocallerscreen.callservice.Harry_Fullscreen_Id_Display_Service;
import app.club.photocallerscreen.id.Harry_Fullscreen_Id_Music_List;
import app.club.photocallerscreen.id.PickerTest;

import contacts.ContactsProvider;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import media.MediaProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: plays the phone around the app. It fills the stand-in providers, opens the ringtone
 * picker, then rings from -Dnumber=... and answers. It prints what each screen shows and saves
 * each screen as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneExample {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // A paused executor holds each background task until runAll, so loading happens at a known
        // point.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Registers the providers under the authorities the app queries, so its content resolver
        // calls reach them.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        // Flagged as ringtones on the internal volume so the SYSTEM tab lists them; "01 Chime"
        // starts with a digit and so sorts first.
        for (String title : new String[]{"Ring Classic", "Beep", "01 Chime"})
            PickerTest.add(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, title, "/system/media/audio/ringtones/" + title + ".ogg", true);
        // Not flagged as ringtones; the EXTERNAL tab lists them anyway, since its query takes
        // every external row.
        for (String title : new String[]{"Summer Song", "anthem"})
            PickerTest.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, title, "/sdcard/Music/" + title + ".mp3", false);
        Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFFFFB74D);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, photo);
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.PhoneLookup.DISPLAY_NAME, "Alice");
        // The number is stored in full international form, and the lookup compares the number
        // column exactly.
        contact.put("number", "+919876543210");
        contact.put(ContactsContract.Contacts.Photo.PHOTO, photo.toByteArray());
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);

        Harry_Fullscreen_Id_Music_List picker = Robolectric.buildActivity(Harry_Fullscreen_Id_Music_List.class).setup().get();
        // runAll runs the tabs' background loads; idling the main looper then runs their
        // onPostExecute, which fills the lists.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = picker.findViewById(R.id.pager);
        for (int tab = 0; tab < 2; tab++) {
            pager.setCurrentItem(tab, false);
            shadowOf(Looper.getMainLooper()).idle();
            String title = pager.getAdapter().getPageTitle(tab).toString();
            System.out.println("Picker tab " + title + ":");
            // Assumes the fragment manager holds the tab fragments in tab order.
            ListView list = picker.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.list);
            for (String row : PickerTest.rows(list))
                System.out.println("  " + row);
            save(picker.getWindow().getDecorView(), "picker-" + title);
        }

        // The default number is Alice's, so the caller screen shows her name; CallTest shows that
        // a number with no contact gets the unknown name.
        String number = System.getProperty("number", "+919876543210");
        CallTest.call(TelephonyManager.EXTRA_STATE_RINGING, number);
        // Robolectric only records the start intent from the receiver; building the service from
        // it and calling create runs onCreate, which adds the overlay.
        ServiceController<Harry_Fullscreen_Id_Display_Service> screen = Robolectric.buildService(Harry_Fullscreen_Id_Display_Service.class, shadowOf(app).getNextStartedService()).create();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The overlay is the last window added, after the picker's.
        View caller = windows.getViews().get(windows.getViews().size() - 1);
        System.out.println("Ringing from " + number + ", caller screen: " + ((TextView) caller.findViewById(R.id.name)).getText()
                + " " + ((TextView) caller.findViewById(R.id.number)).getText());
        save(caller, "caller");

        // On answer the receiver asks to stop the service, which Robolectric only records; destroy
        // is called by hand so onDestroy removes the overlay.
        CallTest.call(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        if (shadowOf(app).getNextStoppedService() != null)
            screen.destroy();
        System.out.println("Answered: caller screen " + (windows.getViews().contains(caller) ? "still shown" : "taken down"));
    }

    void save(View view, String name) throws Exception {
        int width = app.getResources().getDisplayMetrics().widthPixels, height = app.getResources().getDisplayMetrics().heightPixels;
        // Both specs are EXACTLY the display size, so the view fills the whole bitmap whatever its
        // layout asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Needs the target directory to exist, or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved target/" + name + ".png");
    }
}
