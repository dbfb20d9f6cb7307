/*
 * Lists every audio file on the external media volume as a ringtone choice, reusing the fields
 * that Harry_Fullscreen_Id_System_List declares (progress, list, search, search_img, font, songs).
 * onCreateView clears songs, wires the search watcher and the tap and long-press listeners, and
 * starts an ExternalFinder. The finder loads the rows off the UI thread, then sorts them with
 * NameASS, dismisses the progress dialog and attaches a Harry_Fullscreen_Id_SongAdapter. A tap
 * stores the row in the adapter's static pos, plays the file on the picker activity's shared
 * static player and redraws the list.
 */
package app.club.photocallerscreen.id;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.club.photocallerscreen.R;
import app.club.photocallerscreen.adapter.Harry_Fullscreen_Id_SongAdapter;
import app.club.photocallerscreen.db.Songs;

import java.util.Collections;
import java.util.Locale;

/**
 * The audio files on external storage. Loading, sorting, the long press and the set-as-ringtone
 * dialog are the system list's; rows, highlight and filter go through
 * Harry_Fullscreen_Id_SongAdapter.
 */
public class Harry_Fullscreen_Id_External_List extends Harry_Fullscreen_Id_System_List {
    /**
     * Set only in ExternalFinder.onPostExecute, so the tap and search handlers below expect the
     * load to have finished before they run.
     */
    Harry_Fullscreen_Id_SongAdapter songAdapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.harry_fullscreen_id_list_fragment, container, false);
        // pos is static, so without this reset it would carry the row tapped in an earlier opening
        // of the picker over to this one; -1 is below every row index.
        Harry_Fullscreen_Id_SongAdapter.pos = -1;
        // Not cancellable, so the back key cannot dismiss it; ExternalFinder.onPostExecute
        // dismisses it once the rows are in.
        progress = new ProgressDialog(getActivity());
        progress.setMessage("Loading...");
        progress.setCancelable(false);

        list = view.findViewById(R.id.list);
        search = view.findViewById(R.id.search);
        search_img = view.findViewById(R.id.search_img);

        font = Typeface.createFromAsset(getActivity().getAssets(), "montserrat.regular.ttf");
        search.setTypeface(font);
        // Scales the search icon from a 1080×1920 design with integer division: on a 720×1280
        // screen it is 720*50/1080 = 33 px wide and 1280*52/1920 = 34 px high, and the left margin
        // below is 720*30/1080 = 20 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 50 / 1080, getResources().getDisplayMetrics().heightPixels * 52 / 1920);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(getResources().getDisplayMetrics().widthPixels * 30 / 1080, 0, 0, 0);
        search_img.setLayoutParams(params);

        // songs belongs to the fragment, not the view, so it can still hold the rows from an
        // earlier view; clearing first keeps them from appearing twice.
        songs.clear();
        search.addTextChangedListener(new ExternalSearchWatcher());
        // Only starts the load; the list has no adapter until onPostExecute runs back on the UI
        // thread.
        new ExternalFinder().execute();
        list.setOnItemClickListener(new ExternalClickListener());
        // The long press is the system list's: PickerTest shows it opens a dialog whose yes button
        // sets the default ringtone.
        list.setOnItemLongClickListener(new SongLongClickListener());
        // Keeps the keyboard hidden when the tab opens, even though the search field is on screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return view;
    }

    /**
     * Runs off the UI thread, in place of the system ringtones: every audio file on external
     * storage, with its title and file path.
     */
    @Override
    public void listRingtones() {
        // The projection puts the title in column 0 and the file path in column 1, which the loop
        // reads by index; with no selection, every audio row on the volume is taken, not only
        // those flagged as ringtones.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null, null);
        while (cursor.moveToNext()) {
            songs.add(new Songs(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
    }

    class ExternalFinder extends SongFinder {

        @Override
        protected void onPostExecute(String s) {
            // Sorts in place before the adapter receives the list, so row positions and songs
            // indices match for the tap handler.
            Collections.sort(songs, new NameASS());
            progress.dismiss();
            songAdapter = new Harry_Fullscreen_Id_SongAdapter(getActivity(), songs);
            list.setAdapter(songAdapter);
        }
    }

    class ExternalClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Set before playback so the highlight moves even when the file cannot be played;
            // notifyDataSetChanged then redraws the rows with the new position.
            Harry_Fullscreen_Id_SongAdapter.pos = position;
            try {
                // reset returns the shared player to its idle state after an earlier preview, the
                // only state in which setDataSource is allowed.
                Harry_Fullscreen_Id_Music_List.player.reset();
                Harry_Fullscreen_Id_Music_List.player.setDataSource(getActivity(), Uri.parse(songs.get(position).getPath()));
                // prepare blocks until the file is ready, so start can follow straight away.
                Harry_Fullscreen_Id_Music_List.player.prepare();
                Harry_Fullscreen_Id_Music_List.player.start();
            } catch (Exception e) {
                e.toString();
            }
            songAdapter.notifyDataSetChanged();
        }
    }

    class ExternalSearchWatcher extends SearchTextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // The query is lower-cased here; PickerTest types an upper-case title and still finds
            // its row.
            songAdapter.filter(search.getText().toString()
                    .toLowerCase(Locale.getDefault()));
        }
    }
}
