package app.club.photocallerscreen.id;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import app.club.photocallerscreen.R;
import app.club.photocallerscreen.adapter.Harry_Fullscreen_Id_ViewPagerAdapter;

/**
 * The ringtone picker: SYSTEM and EXTERNAL tabs in a pager, sharing one preview player.
 */
public class Harry_Fullscreen_Id_Music_List extends FragmentActivity {
    public static MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs use the player as soon as they exist, so it is made first.
        player = new MediaPlayer();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_fullscreen_id_music_list);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new Harry_Fullscreen_Id_ViewPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
