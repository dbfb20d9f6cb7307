/*
 * Supplies a two-page tab pager: page 0 is Harry_Fullscreen_Id_System_List titled SYSTEM, page 1
 * is Harry_Fullscreen_Id_External_List titled EXTERNAL.
 */
package app.club.photocallerscreen.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.club.photocallerscreen.id.Harry_Fullscreen_Id_External_List;
import app.club.photocallerscreen.id.Harry_Fullscreen_Id_System_List;

public class Harry_Fullscreen_Id_ViewPagerAdapter extends FragmentPagerAdapter {
	Harry_Fullscreen_Id_System_List tab1;
	Harry_Fullscreen_Id_External_List tab2;


	public Harry_Fullscreen_Id_ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {

		// Each call builds a new fragment and keeps it in tab1 or tab2; FragmentPagerAdapter asks
		// again only when the manager holds no fragment for that page. Other indexes get null.
		switch (index) {
		case 0:
			tab1 = new Harry_Fullscreen_Id_System_List();
			return tab1;
		case 1:
			tab2 = new Harry_Fullscreen_Id_External_List();
			return tab2;
		}

		return null;
	}

	@Override
	public int getCount() {
		// get item count - equal to number of tabs
		return 2;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		if(position == 0)
			return "SYSTEM";
		else if(position == 1)
			return "EXTERNAL";

		return null;
	}
}
