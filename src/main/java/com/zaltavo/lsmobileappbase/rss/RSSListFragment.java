/*
 * Lists the entries of a feed whose URL, href, comes from the fragment arguments or from saved
 * state. Each onResume and each pull-to-refresh runs ParseRssTask, which fetches and parses the
 * feed with ROME's SyndFeedInput on a background thread. On the UI thread the task then fills
 * mAdapter with plain-text titles and mTheFeed with the matching entries at the same indexes.
 * Tapping a row packs that entry's fields into a Bundle and shows an RSSDetailFragment in
 * content_frame, hiding this list behind a back-stack entry.
 */
package com.zaltavo.lsmobileappbase.rss;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEntry;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.SyndFeedInput;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.XmlReader;
import com.zaltavo.lsmobileappbase.BaseFragment;
import com.zaltavo.lsmobileappbase.R;
import com.zaltavo.lsmobileappbase.utils.HttpRequestUtil;
import com.zaltavo.lsmobileappbase.utils.widget.PullToRefreshListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RSSListFragment extends BaseFragment 
{
	public TextView feedtitle;
	public TextView feedpubdate;
	private PullToRefreshListView itemlist;
	public RSSFeed feed = null;
	private final String TAG = this.getClass().getName();
	private String href;
	/**
	 * Latest parsed entries, or null after a failed load; getFeed writes it on the background
	 * thread and onPostExecute reads it.
	 */
	private List<SyndEntry> mEntries = null;
	/**
	 * Entries kept in the same order as the titles in mAdapter, so one row position indexes both.
	 */
	private List<SyndEntry> mTheFeed = new ArrayList<SyndEntry>();
	private ArrayAdapter<String> mAdapter = null;
	private TextView mEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.rss_list, null);
		if (mFragmentManager == null) {
			mFragmentManager = getSherlockActivity().getSupportFragmentManager();
		}
		feedtitle = (TextView) view.findViewById(R.id.feedtitle);
		feedpubdate = (TextView) view.findViewById(R.id.feedpubdate);
        itemlist = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listview);
		itemlist.setShowLastUpdatedText(true);
		itemlist.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A new task is built for each refresh because an AsyncTask instance runs only
				// once. The refresh header closes after 2000 ms whether or not parsing has
				// finished.
				new ParseRssTask().execute(href);				
				itemlist.postDelayed(new Runnable() {
					@Override
					public void run() {
						itemlist.onRefreshComplete();
					}
				}, 2000);
			}
		});
		mAdapter = new ArrayAdapter<String>(getSherlockActivity(),R.layout.rss_list_row,R.id.row_title);
		mEmpty = (TextView) view.findViewById(R.id.empty_msg);
		mAdContainer = (RelativeLayout)view.findViewById(R.id.sponsor_score);		
		addAd();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState");
		// Saving href lets onCreate restore the same feed after the fragment is recreated.
		outState.putString("href", href);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are read only on first creation; after recreation the saved href is used
		// instead.
		if (savedInstanceState == null) {
			Bundle extras = getArguments();
			if (extras != null) {
				href = extras.getString("href");
			}
		} else {
			href = savedInstanceState.getString("href");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Runs on every resume, so the list reloads each time the fragment returns to the
			// foreground.
			new ParseRssTask().execute(href);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
	}

	/**
	 * Returns the feed entries, or null when the URL is malformed or fetching or parsing throws.
	 * The reader is closed in either case.
	 */
	private List<SyndEntry> getFeed(String urlToRssFeed)  
	{
		XmlReader reader = null;
		try
		{
			URL url = new URL(urlToRssFeed);         
			SyndFeedInput input = new SyndFeedInput();            
			reader = new XmlReader(url);
			SyndFeed syndFeed = input.build(reader);
			mEntries = syndFeed.getEntries();
		}
		catch (Exception e) {
			e.printStackTrace();
			mEntries = null;
		}
		finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mEntries;            
	}

	private class ParseRssTask extends AsyncTask<String, Integer, List<SyndEntry>> {
		
		@Override
		protected void onPreExecute() {
			// With no connection the task is cancelled and the progress indicator is not turned
			// on.
			if(!HttpRequestUtil.isConnected(getActivity(), true))
			{
				cancel(true);
			}
			else
			{
				getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
			}
		}
	
		@Override
		protected List<SyndEntry> doInBackground(String... params) {
			return getFeed(params[0]);
		}

		@Override
		protected void onPostExecute(List<SyndEntry> result) {
			super.onPostExecute(result);
			// The activity may be gone or finishing when the result arrives, so it is checked
			// before its progress bar is touched.
			if(getSherlockActivity() != null && !getSherlockActivity().isFinishing())
			{
				getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			}
			// mEntries holds the same list getFeed returned as result. Null means the load failed,
			// and then only the empty view is set.
			if(mEntries != null)
			{
				// replace the previously loaded entries instead of appending to them
				mAdapter.clear();
				mTheFeed.clear();
				Iterator<SyndEntry> iterator = mEntries.listIterator();
				while (iterator.hasNext()) {
					SyndEntry ent = iterator.next();
					// Html.fromHtml strips markup and decodes entities, so a title "A &amp; B" is
					// shown as "A & B".
					String title = Html.fromHtml(ent.getTitle()).toString();
					mAdapter.add(title);
					mTheFeed.add(ent);
				}				
				mAdapter.notifyDataSetChanged();
				itemlist.setAdapter(mAdapter);
				itemlist.setEmptyView(mEmpty);
				itemlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.d(TAG, "item clicked!");
						Bundle b = new Bundle();
						b.putString("title", Html.fromHtml((mTheFeed.get(position) != null) ? mTheFeed.get(position).getTitle() : "").toString());
						// A missing date, description or link becomes an empty string. The date
						// uses Date.toString, and the description is converted from HTML to plain
						// text.
						b.putString("pubdate", (mTheFeed.get(position).getPublishedDate() != null) ? mTheFeed.get(position).getPublishedDate().toString() : "");
						b.putString("description", Html.fromHtml((mTheFeed.get(position).getDescription() != null) ? mTheFeed.get(position).getDescription().getValue() : "").toString());
						b.putString("link", (mTheFeed.get(position).getLink() != null) ? mTheFeed.get(position).getLink() : "");
						RSSDetailFragment rs = new RSSDetailFragment();
						rs.setArguments(b);
						mFragmentTransaction = mFragmentManager.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
						// rs was created just above, so isAdded() is false and the add branch
						// runs.
						if(!rs.isAdded())
						{
							// The list is hidden rather than replaced, which keeps its state, and
							// the back-stack entry lets Back show it again.
							// commitAllowingStateLoss lets the commit go through even after state
							// has been saved.
							mFragmentTransaction.addToBackStack(getResources().getString(R.string.game_summary_detail)).hide(RSSListFragment.this).add(R.id.content_frame, rs).commitAllowingStateLoss();
						}
						else
						{
							mFragmentTransaction.addToBackStack(getResources().getString(R.string.game_summary_detail)).hide(RSSListFragment.this).show(rs).commitAllowingStateLoss();
						}
					}
				});
			}
			else
			{
				itemlist.setEmptyView(mEmpty);
			}
		}
	}

	/**
	 * Binds RSSItem objects to rss_list_row rows. Each item's getTitle2String() text goes in
	 * row_title, and convertView is reused when one is given.
	 */
	public class SampleAdapter extends ArrayAdapter<RSSItem> {
		private List<RSSItem> list;
		public SampleAdapter(Context context, int textViewResourceId,
				List<RSSItem> objects) {
			super(context, textViewResourceId, objects);
			list = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.rss_list_row, null);
			}
			TextView title = (TextView)convertView.findViewById(R.id.row_title);
			RSSItem item = list.get(position);
			title.setText(item.getTitle2String());
			return convertView;
		}
	}
}
