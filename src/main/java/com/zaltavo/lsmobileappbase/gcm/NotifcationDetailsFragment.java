/*
 * Shows a notification's text in a dialog fragment, reading it from the fragment arguments under
 * notiText and notiTitle and putting the title on the hosting activity.
 */
package com.zaltavo.lsmobileappbase.gcm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.zaltavo.lsmobileappbase.R;

public class NotifcationDetailsFragment extends SherlockDialogFragment {
    
	@Override
	public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
	    super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so no container supplies layout parameters for the root view.
        View view = inflater.inflate(R.layout.noti_detail, null);
		setContentForView(view);
		return(view);
	}
	
	private void setContentForView(View view) {
	    Bundle extras =getArguments();
	    // Without arguments the view stays as inflated and the activity title is left unchanged.
	    if(extras != null)
	    {
	        String notiDetail = extras.getString("notiText");
	        // A missing title falls back to the app name, while a missing text passes null to
	        // setText.
	        String titleDetail = extras.getString("notiTitle") == null ? getResources().getString(R.string.app_name) : extras.getString("notiTitle");
	        TextView detail = (TextView) view.findViewById(R.id.noti_text);
            detail.setText(notiDetail);
	        getSherlockActivity().setTitle(titleDetail);
	    }    
	}
}
