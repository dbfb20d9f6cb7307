/*
 * On a ringing phone-state broadcast, stores the caller's number, contact name and photo in
 * Harry_Fullscreen_Id_Utils, then matches the number against per-contact screen rows in the
 * database and starts Harry_Fullscreen_Id_Display_Service. Preferences in "CallerID" give the
 * on/off flag and default pos and image_url, which a database match overrides. The match runs 100
 * ms later on a Handler, reading the static mydb and the arrays getdata fills.
 */
package app.club.photocallerscreen.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import app.club.photocallerscreen.R;
import app.club.photocallerscreen.callservice.Harry_Fullscreen_Id_Display_Service;
import app.club.photocallerscreen.db.DataBaseHelper;
import app.club.photocallerscreen.id.Harry_Fullscreen_Id_Utils;

import java.io.IOException;
import java.io.InputStream;

public class Harry_Fullscreen_Id_IncomingBroadcastReceiver extends BroadcastReceiver {
    String calling_number;
	boolean cs_b;
	SharedPreferences sharedpreferences;

	static Cursor cursor = null;
	static DataBaseHelper mydb;
	/**
	 * Parallel arrays filled by getdata: index i holds one row's number, position and image url.
	 */
	public static String[] contactnums, positions, contacturl;
	public static int pos = 0;
	static int index;

	@Override
	public void onReceive(final Context context, final Intent intent) {

		sharedpreferences = context.getSharedPreferences("CallerID", Context.MODE_PRIVATE);
		
		// "cs" defaults to true, so the screen is shown until that preference is stored as false.
		cs_b = sharedpreferences.getBoolean("cs",true);
		pos = sharedpreferences.getInt("pos", 0);
		Harry_Fullscreen_Id_Utils.image_url = sharedpreferences.getString("image_url","");

		// A new helper is made and the database created and opened on every broadcast, before the
		// state is checked.
		mydb = new DataBaseHelper(context);
		try {
			mydb.createDataBase();
			try {
				mydb.openDataBase();
				// A ringing broadcast without the number is skipped; the one that carries it follows.
				if (cs_b && intent.getStringExtra("state") != null && intent.getStringExtra("incoming_number") != null
						&& intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)) {
		            // Incoming Call
					calling_number = intent.getStringExtra("incoming_number");
					Harry_Fullscreen_Id_Utils.number = calling_number;
					Harry_Fullscreen_Id_Utils.name = getContactName(calling_number, context);
					Harry_Fullscreen_Id_Utils.img = retrieveContactPhoto(context, calling_number);
					// Handler() binds to the current thread's looper, the main thread for
					// onReceive; name and photo are already set before the delay.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							getdata();
							// Only the last 10 characters are compared, so "+11234567890" becomes
							// "1234567890"; stored numbers match only in that form.
							if (Harry_Fullscreen_Id_Utils.number.length() > 10)
								Harry_Fullscreen_Id_Utils.number = Harry_Fullscreen_Id_Utils.number.substring(Harry_Fullscreen_Id_Utils.number.length() - 10);
							// No break, so if several rows hold the number the last one's position
							// and url win; with no match the preference values stay.
							for (int i = 0; i < contactnums.length; i++) {
								if (Harry_Fullscreen_Id_Utils.number.equals(contactnums[i]))
								{
									pos = Integer.parseInt(positions[i]);
									Harry_Fullscreen_Id_Utils.image_url = contacturl[i];
								}
							}
							context.startService(new Intent(context,Harry_Fullscreen_Id_Display_Service.class));
						}
					},100);
				}
			}

			catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			// Any failure creating or opening the database, or in the ringing branch, is printed and
			// the call rings without the screen.
			e.printStackTrace();
		}
	}

	public String getContactName(final String phoneNumber, Context context) {
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
		// Falls back to the unknown string when the cursor is null or no contact matches;
		// otherwise the first match's display name.
		String contactName = context.getResources().getString(R.string.unknown);

		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contactName = cursor.getString(0);
			}
			cursor.close();
		}
		return contactName;
	}

	public static Bitmap retrieveContactPhoto(Context context, String number) {
		String contactId = null;
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		String[] projection = new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME,ContactsContract.PhoneLookup._ID};

		Cursor cursor = context.getContentResolver().query(uri,projection, null, null, null);

		// Every row is walked, so with several matching contacts the last one's id is used.
		if (cursor != null) {while (cursor.moveToNext()) {contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));}cursor.close();}

		// Default icon, kept when no contact matches or it has no photo stream.
		Bitmap photo = BitmapFactory.decodeResource(context.getResources(),R.mipmap.contact);

		if (contactId != null) {
			try {
					InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,Long.parseLong(contactId)));
					if (inputStream != null) {
						photo = BitmapFactory.decodeStream(inputStream);
						inputStream.close();}
			} catch (IOException e) {e.printStackTrace();}
		}
		return photo;
	}

	void getdata() {

		try {
			cursor = mydb.getSetScreen();
			// Arrays are sized to the row count, so an empty table leaves them empty and nothing
			// matches. Columns 1, 2 and 3 give number, position and url.
			contactnums = new String[cursor.getCount()];
			contacturl = new String[cursor.getCount()];
			positions = new String[cursor.getCount()];
			if (cursor.getCount() > 0) {
				index = 0;
				if (cursor.moveToFirst()) {
					do {
						contacturl[index]=cursor.getString(3);
						contactnums[index] = cursor.getString(1);
						positions[index] = cursor.getString(2);
						index++;
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}
		catch(Exception e){e.toString();}

	}
}
