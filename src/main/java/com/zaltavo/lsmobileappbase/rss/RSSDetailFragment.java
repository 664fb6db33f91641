/*
 * Shows one feed item passed in through the fragment arguments. The "title", "description",
 * "pubdate" and "link" strings are copied into four text views when the view is built. The link is
 * drawn underlined and, when tapped, opens through an ACTION_VIEW intent. getArguments() must be
 * non-null before onCreateView runs, which the list fragment ensures by calling setArguments.
 */
package com.zaltavo.lsmobileappbase.rss;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.zaltavo.lsmobileappbase.BaseFragment;
import com.zaltavo.lsmobileappbase.R;

public class RSSDetailFragment extends BaseFragment {

	private TextView mTitle;
	private TextView mDescription;
	private TextView mPubdate;
	private TextView mLink;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rss_detail, null);

		mTitle = (TextView) view.findViewById(R.id.rss_title);
		mDescription = (TextView) view.findViewById(R.id.rss_description);
		mPubdate = (TextView) view.findViewById(R.id.rss_pubdate);
		mLink = (TextView) view.findViewById(R.id.rss_link);
		
	    // b is final so the click listener below can still read the link after this method
	    // returns.
	    final Bundle b = getArguments();
	    mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mTitle.setText(b.getString("title"));
		mDescription.setText(b.getString("description"));
		mPubdate.setText(b.getString("pubdate"));
		// Wrapping the link in <u> tags and passing it through Html.fromHtml turns the plain link
		// text into an underlined span.
		String hyperLink = "<u>"+b.getString("link")+"</u>";
		mLink.setText(Html.fromHtml(hyperLink));
		mLink.setTextColor(getResources().getColor((R.color.link_color)));
		mLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception from parsing the link or starting the intent, such as no app being
				// able to open it, is caught and dropped, so the tap has no effect.
				try {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(b.getString("link")));
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		// ScrollingMovementMethod lets a long description scroll inside its own text view.
		mDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The ad container is looked up before addAd() is called.
		mAdContainer = (RelativeLayout)view.findViewById(R.id.sponsor_score);		
		addAd();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Options menu callbacks are turned on, though onCreateOptionsMenu adds nothing.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

}
