/*
 * Shows a web page in a fragment: onCreateView loads the URL passed as the "href" argument into a
 * WebView set up through WebViewHelper, then fills the sponsor area with an ad. The options menu
 * is cleared on each build, and on resume the activity is asked to rebuild it. Facebook and
 * Twitter menu items only show a toast. Destroying the fragment stops any page load that is still
 * in progress.
 */
package com.zaltavo.lsmobileappbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zaltavo.lsmobileappbase.utils.WebViewHelper;

public class WebViewFragment extends BaseFragment 
{	
	
	protected  WebView mWebView;
	
	private View mView;
	public WebView getWebView() {
		return mWebView;
	}
	public void setmWebView(WebView mWebView) {
		this.mWebView = mWebView;
	}
	
	
	public void onCreate(Bundle savedInstanceState) {
		System.out.println(" I am inside the Web view OnCreate Methode:***************************");
		super.onCreate(savedInstanceState);
		 setHasOptionsMenu(true);
		 
	}
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println(" I am inside the Web view OnCreate view Methode:***************************");
		// The base view is discarded; only the inflated webview layout is returned.
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.webview, container, false);
		
		mWebView = (WebView) mView.findViewById(R.id.webView);
		WebViewHelper.setOption(mWebView, getSherlockActivity());
		
		Bundle extras =getArguments();
		
		
		// Without arguments or an "href" value the WebView stays blank but the ad is still added.
		if (extras != null)
		{
			String url = extras.getString("href");
			
			if (url != null)
			{
				System.out.println(" URL inside the Web view OnCreate view Methode: "+url);
				mWebView.loadUrl(url);
			}
		}
		
		
		// The container must be set before addAd runs, since the ad is placed into it.
		mAdContainer = (RelativeLayout) mView.findViewById(R.id.sponsor_score);
		addAd();
		return mView;
	}
	
	

	
	/**
	 * Clears the menu on each build, so this fragment shows no menu items of its own.
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }
	
	
	 @Override
	    public void onResume()
	  {
	        super.onResume();
	    
	        // Invalidating on resume makes the activity rebuild the menu, so items from other
	        // screens are dropped.
	        resetMenu();
	    }
	 
	 private void resetMenu()
	    {
	      getSherlockActivity().supportInvalidateOptionsMenu();
	    }
	 
	 public boolean onOptionsItemSelected(MenuItem item)
	 {
		 boolean val = true;
	        switch (item.getItemId())
	        {
	        	case R.id.ID_ACTION_FACEBOOK:
	                Toast.makeText(getSherlockActivity(),"Share to FaceBook",Toast.LENGTH_SHORT).show();
	                break;
	        	case R.id.ID_ACTION_TWITTER:
	                Toast.makeText(getSherlockActivity(),"Share to Twitter",Toast.LENGTH_SHORT).show();
	                break;
	                default:
	                    val = super.onOptionsItemSelected(item);
	        }
	        return val;
	    }
	 
	 @Override
	 public void onDestroy()
	 {
		 super.onDestroy();
		 // A progress below 100 means the page is still loading, so loading is stopped.
		 if (mWebView.getProgress() != 100)
			 mWebView.stopLoading();
	 }
	 
}
