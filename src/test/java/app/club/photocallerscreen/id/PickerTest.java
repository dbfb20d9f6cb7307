/*
 * Tests the ringtone picker and its two tabs. launch puts four internal ringtones and two external
 * songs into the media provider, builds the activity, then runs the paused AsyncTask executor and
 * idles the main looper, so both tabs have loaded before each test. useTab takes one tab through
 * listing, search, a tap that previews and a long press that sets the ringtone; add and rows are
 * static so PhoneExample can use them.
 */
package app.club.photocallerscreen.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import app.club.photocallerscreen.R;
import app.club.photocallerscreen.adapter.Harry_Fullscreen_Id_SongAdapter;
import app.club.photocallerscreen.adapter.Harry_Fullscreen_Id_SystemAdapter;
import app.club.photocallerscreen.db.Songs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;

import media.MediaProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    PausedExecutorService executor = new PausedExecutorService();
    Harry_Fullscreen_Id_Music_List activity;

    @Before
    public void launch() {
        // Background loads wait in this executor until runAll, after the activity is built.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // A digit title, a capital, small letters and a prefix ("bee" of "beep") exercise the
        // NameASS order.
        for (String title : new String[]{"beep", "Bell", "2tone", "bee"})
            add(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, title, "/system/media/audio/ringtones/" + title + ".ogg", true);
        for (String title : new String[]{"song", "Anthem"})
            add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, title, "/sdcard/Music/" + title + ".mp3", false);
        activity = Robolectric.buildActivity(Harry_Fullscreen_Id_Music_List.class).setup().get();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts one audio row into the media stand-in; the start uses it too. */
    public static void add(Uri volume, String title, String path, boolean ringtone) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.DATA, path);
        // Only rows flagged here count as ringtones when the internal volume is queried for them.
        row.put(MediaStore.Audio.Media.IS_RINGTONE, ringtone);
        RuntimeEnvironment.getApplication().getContentResolver().insert(volume, row);
    }

    /**
     * Picks by type, not list order; since the external tab is also a
     * Harry_Fullscreen_Id_System_List, only the instanceof Harry_Fullscreen_Id_External_List test
     * tells them apart.
     */
    Harry_Fullscreen_Id_System_List tab(int index) {
        return (Harry_Fullscreen_Id_System_List) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> (f instanceof Harry_Fullscreen_Id_External_List) == (index == 1)).findFirst().get();
    }

    @Test
    public void pickerShowsTitledTabsAndOnePlayer() {
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("SYSTEM", pager.getAdapter().getPageTitle(0));
        assertEquals("EXTERNAL", pager.getAdapter().getPageTitle(1));
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(Harry_Fullscreen_Id_Music_List.player != null);
    }

    @Test
    public void systemTabListsSortedRingtonesPreviewsAndSetsOne() {
        // Expected sorted order for beep, Bell, 2tone, bee.
        useTab(tab(0), () -> Harry_Fullscreen_Id_SystemAdapter.pos, "2tone", "Bell", "bee", "beep");
    }

    @Test
    public void externalTabListsSongsPreviewsAndSetsOne() {
        useTab(tab(1), () -> Harry_Fullscreen_Id_SongAdapter.pos, "Anthem", "song");
    }

    /**
     * Rows, search, a tap that plays and highlights, and a long press then "yes" that sets the
     * default ringtone.
     */
    void useTab(Harry_Fullscreen_Id_System_List tab, IntSupplier pos, String... titles) {
        ListView list = tab.list;
        assertEquals(Arrays.asList(titles), rows(list));

        // Upper-case input such as BELL still leaves only Bell, although bee and beep also start
        // with b, so the filter ignores case and matches more than a first letter.
        tab.search.setText(titles[1].toUpperCase());
        assertEquals(Arrays.asList(titles[1]), rows(list));
        tab.search.setText("");
        // Clearing the search brings every row back.
        assertEquals(titles.length, list.getAdapter().getCount());

        // songs is sorted like the list, so index 1 is the row tapped below.
        String path = tab.songs.get(1).getPath();
        // Registers a 1000 ms duration for this file with the shadow player, which the tap's
        // prepare and start then use.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        list.performItemClick(null, 1, 1);
        assertEquals(1, pos.getAsInt());
        ShadowMediaPlayer player = Shadow.extract(Harry_Fullscreen_Id_Music_List.player);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The tapped row's text is drawn in the topbar colour.
        assertEquals(activity.getColor(R.color.topbar), ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.listtext)).getCurrentTextColor());

        // The listener is called directly; the yes button of the dialog it opens is then clicked.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        String ringtone = Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE);
        // The ringtone setting holds a content uri; getPath looks up the file path of that row so
        // it can be compared with the song's path.
        assertEquals(path, tab.getPath(Uri.parse(ringtone)));
        assertEquals(activity.getString(R.string.ring_changed), ShadowToast.getTextOfLatestToast());
    }

    /** The titles that a tab's list shows; the start prints them. */
    public static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        // Builds each row's view afresh from the adapter, so rows that are off screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listtext)).getText().toString());
        return titles;
    }

    @Test
    public void nameOrderPutsDigitsThenCapitalsThenSmallAndPrefixesFirst() {
        List<Songs> songs = new ArrayList<>();
        for (String title : new String[]{"ba", "b", "B", "a1", "aB", "9"})
            songs.add(new Songs(title, null));
        // NameASS is an inner class, so it needs a tab instance to be created.
        songs.sort(tab(0).new NameASS());
        List<String> order = new ArrayList<>();
        songs.forEach(s -> order.add(s.getTitle()));
        // Plain character order: digits before capitals before small letters, and a shorter prefix
        // before the longer title.
        assertEquals(Arrays.asList("9", "B", "a1", "aB", "b", "ba"), order);
    }
}
