/*
 * Tests the incoming-call path: the phone-state receiver, the caller-screen service and the
 * handling of an answered or ended call. Each test sends phone-state broadcasts through call, then
 * checks what the receiver left in the static fields of Harry_Fullscreen_Id_Utils and
 * Harry_Fullscreen_Id_IncomingBroadcastReceiver and which service Robolectric recorded as started
 * or stopped. Alice is inserted before every test with a 5-pixel-wide photo, so a bitmap's width
 * tells which image was chosen.
 */
package app.club.photocallerscreen.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.os.Looper;

import app.club.photocallerscreen.R;
import app.club.photocallerscreen.callservice.Harry_Fullscreen_Id_Display_Service;
import app.club.photocallerscreen.db.DataBaseHelper;
import app.club.photocallerscreen.id.Harry_Fullscreen_Id_Utils;

import contacts.ContactsProvider;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void addContact() {
        // Registered anew before each test, so every test starts with only Alice.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        ContentValues alice = new ContentValues();
        alice.put(ContactsContract.PhoneLookup.DISPLAY_NAME, "Alice");
        alice.put("number", "+919876543210");
        alice.put(ContactsContract.Contacts.Photo.PHOTO, png(5));
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, alice);
    }

    /**
     * One pixel high and width pixels wide; the width alone marks which photo ends up shown.
     */
    static byte[] png(int width) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The phone's PHONE_STATE broadcast, then the receiver's 100 ms wait; the start uses it too. */
    public static void call(String state, String number) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Advances the paused main looper clock by 100 ms, running whatever was posted with that
        // delay or less.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    String startedService() {
        // Each call consumes the next recorded start, so a second call returns null unless a
        // second start happened.
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void ringingKnownNumberStartsScreenWithItsRow() {
        ContentValues row = new ContentValues();
        // Ten digits without the country prefix; the asserts on pos and image_url show the
        // receiver matches this row to the ringing number +919876543210.
        row.put("number", "9876543210");
        // Stored as text; the receiver turns "2" into the int pos 2.
        row.put("position", "2");
        row.put("image_url", "/photos/alice.png");
        new DataBaseHelper(app).getWritableDatabase().insert("setscreen", null, row);

        call(TelephonyManager.EXTRA_STATE_RINGING, "+919876543210");
        assertEquals(Harry_Fullscreen_Id_Display_Service.class.getName(), startedService());
        assertEquals("Alice", Harry_Fullscreen_Id_Utils.name);
        // Width 5 is Alice's photo from the contacts lookup.
        assertEquals(5, Harry_Fullscreen_Id_Utils.img.getWidth());
        assertEquals(2, Harry_Fullscreen_Id_IncomingBroadcastReceiver.pos);
        assertEquals("/photos/alice.png", Harry_Fullscreen_Id_Utils.image_url);
    }

    @Test
    public void unknownNumberWithoutRowGetsStoredStyleAndDefaultPhoto() {
        // With no setscreen row, the style position 3 and the image url come from these CallerID
        // preferences.
        app.getSharedPreferences("CallerID", Context.MODE_PRIVATE).edit().putInt("pos", 3).putString("image_url", "/photos/mine.png").commit();
        call(TelephonyManager.EXTRA_STATE_RINGING, "5550001111");
        assertEquals(Harry_Fullscreen_Id_Display_Service.class.getName(), startedService());
        assertEquals(app.getString(R.string.unknown), Harry_Fullscreen_Id_Utils.name);
        // Not 5, so this is the app's default photo, not a contact's.
        assertEquals(96, Harry_Fullscreen_Id_Utils.img.getWidth());
        assertEquals(3, Harry_Fullscreen_Id_IncomingBroadcastReceiver.pos);
        assertEquals("/photos/mine.png", Harry_Fullscreen_Id_Utils.image_url);
    }

    @Test
    public void ringingWithoutNumberWaitsForTheBroadcastThatHasIt() {
        // A ringing broadcast without a number starts nothing; the service starts only on the next
        // one that has it.
        call(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertNull(startedService());
        call(TelephonyManager.EXTRA_STATE_RINGING, "+919876543210");
        assertEquals(Harry_Fullscreen_Id_Display_Service.class.getName(), startedService());
        assertEquals("Alice", Harry_Fullscreen_Id_Utils.name);
    }

    @Test
    public void screenSwitchedOffStartsNothing() {
        // Storing false under cs in the CallerID preferences stops any screen from starting.
        app.getSharedPreferences("CallerID", Context.MODE_PRIVATE).edit().putBoolean("cs", false).commit();
        call(TelephonyManager.EXTRA_STATE_RINGING, "+919876543210");
        assertNull(startedService());
    }

    @Test
    public void serviceShowsCallerOverPhoneScreenUntilDestroyed() throws Exception {
        // Set before create, since onCreate copies the current brightness into
        // Harry_Fullscreen_Id_Utils.brightness, asserted as 77 below.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
        File photo = new File(app.getFilesDir(), "alice.png");
        Files.write(photo.toPath(), png(7));
        // A non-empty url makes the service decode this file, so the shown photo is the 7-pixel
        // one.
        Harry_Fullscreen_Id_Utils.image_url = photo.getPath();
        Harry_Fullscreen_Id_Utils.name = "Alice";
        Harry_Fullscreen_Id_Utils.number = "9876543210";
        Harry_Fullscreen_Id_IncomingBroadcastReceiver.pos = 1;

        ServiceController<Harry_Fullscreen_Id_Display_Service> service = Robolectric.buildService(Harry_Fullscreen_Id_Display_Service.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View screen = windows.getViews().get(0);
        assertEquals("Alice", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("9876543210", ((TextView) screen.findViewById(R.id.number)).getText().toString());
        assertEquals(7, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.photo)).getDrawable()).getBitmap().getWidth());
        // Background is entry 1 of screen_styles, matching pos 1.
        assertEquals(app.getResources().obtainTypedArray(R.array.screen_styles).getColor(1, 0), ((ColorDrawable) screen.getBackground()).getColor());
        assertEquals(77, Harry_Fullscreen_Id_Utils.brightness);
        service.destroy();
        // destroy runs onDestroy, which removes the overlay from the window manager.
        assertTrue(windows.getViews().isEmpty());

        // With an empty url the service shows the img bitmap itself; assertSame checks it is the
        // same object.
        Harry_Fullscreen_Id_Utils.image_url = "";
        Harry_Fullscreen_Id_Utils.img = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        Robolectric.buildService(Harry_Fullscreen_Id_Display_Service.class).create();
        ImageView contactPhoto = windows.getViews().get(0).findViewById(R.id.photo);
        assertSame(Harry_Fullscreen_Id_Utils.img, ((BitmapDrawable) contactPhoto.getDrawable()).getBitmap());
    }

    @Test
    public void answeredOrEndedCallStopsScreenAndRestoresBrightness() {
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
            // Gives each state its own value: "OFFHOOK" has 7 letters, so 47, and "IDLE" has 4, so
            // 44.
            Harry_Fullscreen_Id_Utils.brightness = 40 + state.length();
            call(state, null);
            assertEquals(Harry_Fullscreen_Id_Display_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            // The receiver writes the kept brightness back into the system setting.
            assertEquals(Harry_Fullscreen_Id_Utils.brightness, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
            assertNull(startedService());
        }
    }
}
