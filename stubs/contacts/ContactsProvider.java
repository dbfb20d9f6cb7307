/*
 * Stand-in for Android's contacts provider (authority "com.android.contacts"), which Robolectric
 * does not have. Its contacts, each a display name, a phone number and the photo's bytes (data15,
 * the photo column), live in an in-memory SQLite table. It answers only what this app asks of it:
 * phone_lookup/NUMBER gives display_name and _id, contacts/ID/photo gives the photo; insert adds a
 * contact.
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, number TEXT, data15 BLOB)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String column = uri.getPathSegments().get(0).equals("phone_lookup") ? "number" : "_id";
        return db.query("contacts", projection, column + "=?", new String[]{uri.getPathSegments().get(1)}, null, null, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
