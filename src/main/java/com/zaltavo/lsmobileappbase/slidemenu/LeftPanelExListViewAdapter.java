/*
 * Feeds an ExpandableListView with a two-level slide menu built from a list of LeftPanelListItem:
 * each top-level item is a group, and its getGroups() list supplies that group's children. Group
 * headers are built in code and reused through a ViewHolder kept in the view's tag. Child rows are
 * inflated from menu_row and load their icons asynchronously through ImageDownloader. The list
 * view given to the constructor is kept so that a download callback can find the row that still
 * shows a given icon URL by its tag. Row heights are scaled by the display density read once at
 * construction.
 */
package com.zaltavo.lsmobileappbase.slidemenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltavo.lsmobileappbase.R;
import com.zaltavo.lsmobileappbase.utils.DeviceInformation;
import com.zaltavo.lsmobileappbase.utils.ImageDownloader;
import com.zaltavo.lsmobileappbase.utils.OnImageDownload;
import com.zaltavo.lsmobileappbase.utils.SDKHelper;

import java.util.List;

public class LeftPanelExListViewAdapter extends BaseExpandableListAdapter {

	private Context mContext;

	private List<LeftPanelListItem> mListItems;

	private float mScale = 1.0f;

	private ImageDownloader mDownloader;

	private ExpandableListView mListView;

	public LeftPanelExListViewAdapter(Context context,
			List<LeftPanelListItem> listItems, ExpandableListView mListView) {
		mContext = context;
		mListItems = listItems;

		// Density factor that turns dp sizes into pixels; at density 2.0 the 48 dp child row
		// becomes 96 px.
		mScale = DeviceInformation.getScale(mContext);
		this.mListView = mListView;
	}

	@Override
	public LeftPanelListItem getChild(int groupPosition, int childPosition) {
		return mListItems.get(groupPosition).getGroups().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions within the group, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LayoutInflater flater = LayoutInflater.from(mContext);
		// A fresh row is inflated on every call and convertView is ignored, so no subtitle, id or
		// tag carries over from an earlier row.
		convertView = flater.inflate(R.layout.menu_row, null);
		TextView row_title = (TextView) convertView
				.findViewById(R.id.row_title);
		TextView row_sub_title = (TextView) convertView
				.findViewById(R.id.row_sub_title);
		row_title.setText(mListItems.get(groupPosition).getGroups()
				.get(childPosition).getName());
		// Only the second child of the second group shows a subtitle, taken from the stored
		// frequency, and gets the id ID_SLIDE_MUNE_UPDATE so it can be found by that id.
		if (groupPosition == 1 && childPosition == 1) {
			row_sub_title.setVisibility(View.VISIBLE);
			convertView.setId(R.id.ID_SLIDE_MUNE_UPDATE);
			String frequency = getStoreFreqVal();
			row_sub_title.setText(frequency);
		}
		ImageView row_icon_img = (ImageView) convertView
				.findViewById(R.id.row_icon);

		if(mDownloader==null){
			mDownloader = ImageDownloader.getInstance(mContext);
		}
		String iconurl = mListItems.get(groupPosition).getGroups()
				.get(childPosition).getIconUrl();
		// Tagging the icon with its URL lets the download callback find this exact view later
		// through findViewWithTag.
		row_icon_img.setTag(iconurl);

		if (iconurl == null || "".equals(iconurl)) {
			row_icon_img.setVisibility(View.GONE);
		} else {
			if (mDownloader != null) {
				mDownloader.imageDownload(iconurl, row_icon_img, mContext,
						new OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String c_url, ImageView mimageView) {
								// The view is looked up again by URL instead of using the one
								// captured here; if the row is gone or now carries another URL,
								// the lookup returns null and the bitmap is not applied.
								ImageView imageView = (ImageView) mListView
										.findViewWithTag(c_url);
								if (imageView != null) {
									SDKHelper.getInstance()
											.setBackgroundDrawable(mContext,
													imageView, bitmap);
									// Clearing the tag stops later callbacks for the same URL from
									// matching this view again.
									imageView.setTag("");
								}
							}
						});
			}
		}

		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (48 * mScale));
		convertView.setLayoutParams(param);
		return convertView;
	}

	private String getStoreFreqVal() {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences(
				"LSMobile", Context.MODE_PRIVATE);
		String val = sharedPrefs.getString("Frequency",
				mContext.getString(R.string.score_update_frequency_90));

		// Returns the first four characters of the stored Frequency value, falling back to the
		// score_update_frequency_90 string; the value must be at least four characters long or
		// substring throws StringIndexOutOfBoundsException.
		return val.substring(0, 4);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mListItems.get(groupPosition).getGroups().size();
	}

	@Override
	public LeftPanelListItem getGroup(int groupPosition) {
		return mListItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mListItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Headers are built only when there is no view to reuse; a reused header already carries
		// its ViewHolder in its tag.
		if (convertView == null) {
			float scale = DeviceInformation.getScale(mContext);
			// Header height is 30 dp, for example 45 px at density 1.5; the text is 15 sp with 20
			// px of left padding.
			convertView = getItemLayout((int) (30 * scale),
					R.drawable.v5_0_1_desktop_list_item, 15, Color.WHITE,
					20);
			holder = new ViewHolder();
			holder.groupName = (TextView) convertView
					.findViewById(0);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.groupName.setText(getGroup(groupPosition).getName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// Builds a group row: a vertically centered single TextView with id 0
	private LinearLayout getItemLayout(int height, int backgroundId,
			int textSize, int textColor, int padding) {
		LinearLayout linearLayout = new LinearLayout(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				height);
		linearLayout.setBackgroundResource(backgroundId);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setLayoutParams(params);

		TextView text = new TextView(mContext);
		text.setId(0);
		text.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		text.setTextColor(textColor);
		text.setPadding(padding, 0, 0, 0);
		linearLayout.addView(text);
		return linearLayout;
	}

	static class ViewHolder {

		public TextView groupName;
		public ImageView imageView;

	}
}
