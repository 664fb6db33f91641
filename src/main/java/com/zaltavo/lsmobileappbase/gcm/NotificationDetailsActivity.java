/*
 * Shows a notification either as a web page, when the launching intent carries a non-blank href,
 * or as plain text with an optional title in a dialog-themed window. setContent picks the branch
 * and calls super.onCreate itself, because the text branch must set its theme first.
 */
package com.zaltavo.lsmobileappbase.gcm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaltavo.lsmobileappbase.R;
import com.zaltavo.lsmobileappbase.utils.WebViewHelper;

public class NotificationDetailsActivity extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {	        
	    setContent(savedInstanceState);
	}
	
	private void setContent(Bundle savedInstanceState) {
	    Bundle extras = getIntent().getExtras();
		View  mView;
	    // An href of only spaces trims to empty and falls through to the text branch.
	    if (extras != null &&  extras.containsKey("href") && !"".equals(extras.getString("href").trim())) {
	    	super.onCreate(savedInstanceState);
	        setBackButton();
	        
	    	mView = LayoutInflater.from(this).inflate(R.layout.webview, null);
        	WebView wv = (WebView) mView.findViewById(R.id.webView);
        	WebViewHelper.setOption(wv, NotificationDetailsActivity.this);
        	wv.loadUrl(extras.getString("href"));
	    } else {	 
	    	// setTheme has to run before super.onCreate for the dialog theme to take effect, which
	    	// is why onCreate hands the super call to this method.
	    	setTheme(R.style.DialogTheme);
	    	super.onCreate(savedInstanceState);
	    	mView = LayoutInflater.from(this).inflate(R.layout.noti_detail, null);
			if (extras != null &&  extras.containsKey("notiTitle"))
			    setTitle(extras.getString("notiTitle"));	            
			TextView textdetail = (TextView) mView.findViewById(R.id.noti_text);
		    // Without notiText the text view keeps whatever text the layout declares.
		    if(extras != null &&  extras.containsKey("notiText") )
		        textdetail.setText(extras.getString("notiText"));
	    }
		setContentView(mView);
	}
	
	/**
	 * Called only on the web branch, so the dialog branch shows no up button.
	 */
	private void setBackButton() {
	    ActionBar mActionBar = getSupportActionBar();
	    mActionBar.setHomeButtonEnabled(true);
	    mActionBar.setDisplayHomeAsUpEnabled(true);  
	    mActionBar.setIcon(R.drawable.icon);
	}
}
