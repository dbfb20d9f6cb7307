/*
 * Shows Songs titles as rows sized in proportion to the screen, each with a colored circle
 * thumbnail, and narrows them by a text search. The constructor keeps the caller's list as the
 * displayed list plus a full copy; filter rebuilds the displayed list from the copy and calls
 * notifyDataSetChanged so getView reads the new entries.
 */
package app.club.photocallerscreen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.club.photocallerscreen.R;
import app.club.photocallerscreen.db.Songs;

import java.util.ArrayList;
import java.util.Locale;

public class Harry_Fullscreen_Id_SongAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater = null;
	/**
	 * Displayed rows; this is the very list the caller passed in, so filter changes the caller's
	 * list as well.
	 */
	private ArrayList<Songs> title;
	/**
	 * Unfiltered snapshot taken at construction; filter always rebuilds from it.
	 */
	private ArrayList<Songs> list;
	Typeface font;
	/**
	 * Row index drawn in the topbar color; -1 highlights nothing. Being static, it is shared by
	 * every instance of this adapter.
	 */
	public static int pos = -1;

	public Harry_Fullscreen_Id_SongAdapter(Context context, ArrayList<Songs> mytitle) {
		mContext = context;
		title = mytitle;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list = new ArrayList<Songs>();
		this.list.addAll(mytitle);
		font = Typeface.createFromAsset(mContext.getAssets(),
				"montserrat.regular.ttf");
	}
	@Override
	public int getCount() {
		return title.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (vi == null)
			vi = inflater.inflate(R.layout.harry_fullscreen_id_song_adapter, null);
		RelativeLayout mainLay = vi.findViewById(R.id.mainLay);
		// Row height scales against a 1920-pixel base: on a 1280-pixel-tall screen, 1280*175/1920
		// = 116 after integer division.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDisplayMetrics().heightPixels*175/1920);
		mainLay.setLayoutParams(rowParams);

		TextView t = vi.findViewById(R.id.listtext);
        ImageView thumb_img = vi.findViewById(R.id.thumb_img);
		t.setTypeface(font);

		// On a 720x1280 screen the thumbnail is 720*135/1080 = 90 wide and 1280*135/1920 = 90
		// tall, with a 720*30/1080 = 20 pixel left margin.
		RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 135 / 1080,mContext.getResources().getDisplayMetrics().heightPixels * 135 / 1920);
		thumbParams.addRule(RelativeLayout.CENTER_VERTICAL);
		thumbParams.setMargins(mContext.getResources().getDisplayMetrics().widthPixels*30/1080,0,0,0);
		thumb_img.setLayoutParams(thumbParams);

		t.setText(title.get(position).getTitle());

		if(pos == position)
			t.setTextColor(mContext.getResources().getColor(R.color.topbar));
		else
			t.setTextColor(Color.BLACK);

		// Thumbnails cycle through four circles by position, so position 5 gets circle2.
		if (position % 4 == 0)
			thumb_img.setImageResource(R.drawable.circle1);
		else if (position % 4 == 1)
			thumb_img.setImageResource(R.drawable.circle2);
		else if (position % 4 == 2)
			thumb_img.setImageResource(R.drawable.circle3);
		else if (position % 4 == 3)
			thumb_img.setImageResource(R.drawable.circle4);
		return vi;
	}
	public void filter(String charText) {
		// Matching is case-insensitive in the default locale, so "ab" keeps "Abba"; an empty query
		// restores every entry.
		charText = charText.toLowerCase(Locale.getDefault());
		title.clear();
		if (charText.length() == 0) {
			title.addAll(list);
		} else {
			for (Songs wp : list) {
				if (wp.getTitle().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					title.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}
}
