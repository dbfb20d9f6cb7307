/*
 * Lists Songs titles with the same row layout as the song list, using its own static highlighted
 * index and its own full copy of the titles. The constructor stores the caller's list as the
 * displayed list and copies it; filter refills the displayed list from that copy and triggers a
 * redraw.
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

public class Harry_Fullscreen_Id_SystemAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater = null;
	/**
	 * Same object as the constructor argument, so filtering also clears and refills the caller's
	 * list.
	 */
	private ArrayList<Songs> title;
	private ArrayList<Songs> list;
	Typeface font;
	/**
	 * Static and separate from the song adapter's pos; -1 means no row is highlighted.
	 */
	public static int pos = -1;

	public Harry_Fullscreen_Id_SystemAdapter(Context context, ArrayList<Songs> mytitle) {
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
		// Height is heightPixels*175/1920, so a 1920-pixel screen gives 175 and a 1280-pixel one
		// 116.
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDisplayMetrics().heightPixels*175/1920);
		mainLay.setLayoutParams(rowParams);

		TextView t = vi.findViewById(R.id.listtext);
        ImageView thumb_img = vi.findViewById(R.id.thumb_img);

		// Width uses a 1080 base and height a 1920 base, so the thumbnail stays square only when
		// the screen is 9:16.
		RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 135 / 1080,mContext.getResources().getDisplayMetrics().heightPixels * 135 / 1920);
		thumbParams.addRule(RelativeLayout.CENTER_VERTICAL);
		thumbParams.setMargins(mContext.getResources().getDisplayMetrics().widthPixels*30/1080,0,0,0);
		thumb_img.setLayoutParams(thumbParams);

		t.setText(title.get(position).getTitle());
		t.setTypeface(font);
		if(pos == position)
			t.setTextColor(mContext.getResources().getColor(R.color.topbar));
		else
			t.setTextColor(Color.BLACK);

		// position % 4 picks the circle, so rows 0 and 4 share circle1.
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
		// An empty query restores all entries; otherwise a title is kept if its lowercased form
		// contains the lowercased query anywhere.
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
