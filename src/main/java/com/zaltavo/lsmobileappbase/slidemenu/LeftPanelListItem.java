package com.zaltavo.lsmobileappbase.slidemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the left panel: a group (with its child rows) or a child row.
 */
public class LeftPanelListItem {

	private int mId;

	private String mName;

	private String mIconUrl;

	private List<LeftPanelListItem> mGroups = new ArrayList<LeftPanelListItem>();

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}

	public List<LeftPanelListItem> getGroups() {
		return mGroups;
	}

	public void setGroups(List<LeftPanelListItem> groups) {
		mGroups = groups;
	}
}
