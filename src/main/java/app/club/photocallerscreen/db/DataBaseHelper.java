package app.club.photocallerscreen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database. Its setscreen table holds one row per phone number that has its own
 * screen: the number (10 digits), the screen position and the image url.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    SQLiteDatabase myDataBase;

    public DataBaseHelper(Context context) {
        super(context, "callerscreen.db", null, 1);
    }

    /**
     * Makes the database from its schema when it does not exist yet.
     */
    public void createDataBase() {
        getWritableDatabase();
    }

    public void openDataBase() {
        myDataBase = getReadableDatabase();
    }

    /**
     * Columns: 0 the row id, 1 the number, 2 the position, 3 the image url.
     */
    public Cursor getSetScreen() {
        return myDataBase.rawQuery("SELECT _id, number, position, image_url FROM setscreen", null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE setscreen (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, position TEXT, image_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
