/*
 * Shows the device's system ringtones in a searchable list, plays a preview when a row is tapped,
 * and on long-press offers to make that file the default ringtone. onCreateView sets up the views
 * and starts SongFinder. SongFinder fills songs in the background through listRingtones and
 * getPath, then sorts the list with NameASS and builds the adapter on the UI thread. The search
 * box and row taps use that adapter, which exists only after SongFinder finishes. Playback uses
 * the static player of Harry_Fullscreen_Id_Music_List, and the highlighted row is the adapter's
 * static pos.
 */
package app.club.photocallerscreen.id;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.club.photocallerscreen.R;
import app.club.photocallerscreen.adapter.Harry_Fullscreen_Id_SystemAdapter;
import app.club.photocallerscreen.db.Songs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class Harry_Fullscreen_Id_System_List extends Fragment {
    ListView list;
    EditText search;
    ImageView search_img;
    ProgressDialog progress;

    Typeface font;


    Harry_Fullscreen_Id_SystemAdapter adapter;
    /**
     * Sort order used by NameASS: digits, then capitals, then lower case. A character missing from
     * this string gets index -1, so it sorts ahead of '0'.
     */
    String ASSORDER = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    ArrayList<Songs> songs = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.harry_fullscreen_id_list_fragment, container, false);
        // Clears the shared selected-row index, which SongClickListener later sets to the tapped
        // position.
        Harry_Fullscreen_Id_SystemAdapter.pos = -1;
        progress = new ProgressDialog(getActivity());
        progress.setMessage("Loading...");
        progress.setCancelable(false);

        list = view.findViewById(R.id.list);
        search = view.findViewById(R.id.search);
        search_img = view.findViewById(R.id.search_img);

        font = Typeface.createFromAsset(getActivity().getAssets(), "montserrat.regular.ttf");

        search.setTypeface(font);
        // Sizes are scaled from a 1080x1920 reference screen. On a 720-pixel-wide screen the icon
        // is 50*720/1080 = 33 px wide.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 50 / 1080, getResources().getDisplayMetrics().heightPixels * 52 / 1920);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(getResources().getDisplayMetrics().widthPixels * 30 / 1080, 0, 0, 0);
        search_img.setLayoutParams(params);

        // The field outlives a recreated view, so without this listRingtones would append
        // duplicates.
        songs.clear();

        search.addTextChangedListener(new SearchTextWatcher());

        new SongFinder().execute();
        list.setOnItemClickListener(new SongClickListener());
        list.setOnItemLongClickListener(new SongLongClickListener());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        return view;
    }

    public void dialog(final String path) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.harry_fullscreen_id_set_ringtone);
        LinearLayout main_lay = dialog.findViewById(R.id.mainLay);
        // 960/1080 of the screen width, for example 640 px on a 720-wide screen.
        main_lay.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 960 / 1080, getResources().getDisplayMetrics().heightPixels * 388 / 1920));

        ImageView yes = dialog.findViewById(R.id.yes);
        ImageView no = dialog.findViewById(R.id.no);
        TextView title = dialog.findViewById(R.id.title);
        title.setTypeface(font);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 255 / 1080, getResources().getDisplayMetrics().heightPixels * 100 / 1920);
        params1.setMargins(0, 0, getResources().getDisplayMetrics().widthPixels * 40 / 1080, 0);
        no.setLayoutParams(params1);
        yes.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 255 / 1080, getResources().getDisplayMetrics().heightPixels * 100 / 1920));

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_Ringtone(path);
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Derives the title from the file name, so "/x/Bell.mp3" gives "Bell". A name with no dot
     * makes substring throw before the try block is reached.
     */
    public void set_Ringtone(String filepath) {
        String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
        String Ringtonename = filename.substring(0, filename.lastIndexOf("."));

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, filepath);
        values.put(MediaStore.MediaColumns.TITLE, Ringtonename);
        values.put(MediaStore.MediaColumns.SIZE, new File(filepath).length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        try {
            Uri urinew = MediaStore.Audio.Media.getContentUriForPath(filepath);
            // Removes any existing row with the same DATA path, so the insert below registers the
            // file only once and returns a fresh Uri.
            getActivity().getContentResolver().delete(urinew, MediaStore.MediaColumns.DATA + "=?", new String[]{filepath});
            Uri newUri = getActivity().getContentResolver().insert(urinew, values);

            Log.e("", "=====Enter ====" + newUri);
            // Any failure in the delete, insert or setting steps, such as a refused write, only
            // logs the error, and no toast is shown.
            RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(getActivity(), getActivity().getString(R.string.ring_changed), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("", "Error" + e.getMessage());
        }
    }

    /**
     * Runs on SongFinder's background thread and appends one Songs item per ringtone row. The
     * cursor position doubles as the index passed to getRingtoneUri.
     */
    public void listRingtones() {

        RingtoneManager manager = new RingtoneManager(getActivity());
        manager.setType(RingtoneManager.TYPE_RINGTONE); //use int value 1 for ringtone and 2 for notification.
        Cursor cursor = manager.getCursor();
        while (cursor.moveToNext()) {
            songs.add(new Songs(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), getPath(manager.getRingtoneUri(cursor.getPosition()))));
        }

    }

    /**
     * Resolves a content Uri to its DATA file path. It returns null when the query yields no
     * cursor.
     */
    public String getPath(Uri uri) {
        String filename = null;
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            cursor.moveToFirst();
            filename = cursor.getString(column_index);
            cursor.close();

        }
        return filename;
    }

    /**
     * Compares titles character by character using ASSORDER indices. The loop stops at the first
     * differing pair or at the end of the shorter title. For "a1" against "aB", 'a' matches, then
     * '1' is 1 and 'B' is 11, giving -10, so "a1" sorts first. With equal prefixes the shorter
     * title comes first: "ab" against "abc" gives -1. Two different characters absent from
     * ASSORDER both map to -1 and count as equal.
     */
    class NameASS implements Comparator<Songs> {

        @Override
        public int compare(Songs e1, Songs e2) {
            int i = 0;
            int diff1 = 0;
            int diff2 = 0;
            while ((i < Math.min(e1.getTitle().length(), e2.getTitle().length()) && (diff1 == diff2))) {
                diff1 = ASSORDER.indexOf(e1.getTitle().charAt(i));
                diff2 = ASSORDER.indexOf(e2.getTitle().charAt(i));
                i++;
            }


            if (diff1 == diff2 && e1.getTitle().length() != e2.getTitle().length()) {
                return e1.getTitle().length() - e2.getTitle().length();
            } else {
                return diff1 - diff2;
            }
        }
    }

    /**
     * Sorting and adapter creation happen in onPostExecute, on the UI thread, after doInBackground
     * has finished adding to songs.
     */
    class SongFinder extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            Collections.sort(songs, new NameASS());
            progress.dismiss();
            adapter = new Harry_Fullscreen_Id_SystemAdapter(getActivity(), songs);
            list.setAdapter(adapter);
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... params) {
            listRingtones();
            return null;
        }
    }

    /**
     * Returning true consumes the long press, so the normal click listener does not also start a
     * preview.
     */
    class SongLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Resets the shared player before the dialog opens, which stops any preview that is
            // playing.
            Harry_Fullscreen_Id_Music_List.player.reset();
            dialog(songs.get(position).getPath());
            return true;
        }
    }

    class SongClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The adapter reads this index when notifyDataSetChanged below redraws the rows.
            Harry_Fullscreen_Id_SystemAdapter.pos = position;
            try {
                // reset must come before setDataSource, because the shared player may already hold
                // a source from an earlier tap.
                Harry_Fullscreen_Id_Music_List.player.reset();
                Harry_Fullscreen_Id_Music_List.player.setDataSource(getActivity(), Uri.parse(songs.get(position).getPath()));
                Harry_Fullscreen_Id_Music_List.player.prepare();
                Harry_Fullscreen_Id_Music_List.player.start();
            } catch (Exception e) {
                e.toString();
            }
            adapter.notifyDataSetChanged();
        }

    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The query is lower-cased with the default locale before it is passed to the
            // adapter's filter.
            adapter.filter(search.getText().toString()
                    .toLowerCase(Locale.getDefault()));
        }
    }
}
