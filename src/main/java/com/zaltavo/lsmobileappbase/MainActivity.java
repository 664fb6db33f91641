/*
 * Shows the app's main screen: a drawer whose expandable left list holds a feed-driven group of
 * tabs and a fixed settings group, beside a content frame that holds the chosen fragment. onCreate
 * builds the drawer and, when tournament selection is enabled, adds a header tied to the app-wide
 * tournament list and the "LSMobile" preferences. A child-click listener turns each drawer row
 * into a fragment transaction, a settings activity or a frequency dialog. The tournament, league
 * and season ids that the popup writes to preferences are read back by that listener to build web
 * tab URLs. Feed data lives in the application object and is carried across recreation through the
 * saved-state bundle.
 */
package com.zaltavo.lsmobileappbase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.zaltavo.lsmobileappbase.beans.LSMobileXMLFeedBean;
import com.zaltavo.lsmobileappbase.beans.LSTabInfoBean;
import com.zaltavo.lsmobileappbase.beans.Tournament;
import com.zaltavo.lsmobileappbase.rss.RSSListFragment;
import com.zaltavo.lsmobileappbase.slidemenu.LeftPanelExListViewAdapter;
import com.zaltavo.lsmobileappbase.slidemenu.LeftPanelListItem;
import com.zaltavo.lsmobileappbase.utils.DeviceInformation;
import com.zaltavo.lsmobileappbase.utils.FileUtils;
import com.zaltavo.lsmobileappbase.utils.ParseXMLForTournamentsTask;
import com.zaltavo.lsmobileappbase.utils.Utils;
import com.sherlock.navigationdrawer.compat.SherlockActionBarDrawerToggle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Main Activity contain two deferent tabs of the Score and Settings. 
 *
 */
public class MainActivity extends SherlockFragmentActivity {
	
	/**
	 * Drawer groups in the order addGroup appends them; the child-click listener looks a group up
	 * by position and then switches on its id, so the feed group may be absent without shifting
	 * the settings logic.
	 */
	private List<LeftPanelListItem> mListItems = new ArrayList<LeftPanelListItem>();
	private LeftPanelExListViewAdapter mExListViewAdapter;
	private final String TAG="SlideMenuExpandFragment";
	private String[] mGroupNames;
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mDrawerList;
	private SherlockActionBarDrawerToggle mDrawerToggle;
	private ActionBarHelper mActionBar;
	
	private TextView mHeaderText;
	private SharedPreferences mPref; 
	private View header;
	
	/**
	 * Name of the last clicked drawer child, used as the back-stack entry name, which the
	 * back-stack listener then shows as the action bar title.
	 */
	private String TOP_FLAG="First";
	
	private LSMobileApp mAppState;
	
	/**
	 * Key of the update frequency string in the "LSMobile" preferences; only its first four
	 * characters are compared and displayed.
	 */
	public static final String UPDATE_FREQUENCY_KEY="Frequency";

	private TextView mUpdateFrequency;
	private SharedPreferences.Editor mEditor;

	private Dialog mDlg;
	private DropDownAdapter mDropAdapter;
	/**
	 * Index into the app's tournament list of the selected tournament, or -1 when none;
	 * DropDownAdapter shows the check mark on this row.
	 */
	private int mSel=-1;
	
	public static final String STORE_SLIDE_MENU="store_menu";

	/**
	 * Flat position of the last clicked child in the expandable list, used to mark that row as
	 * checked.
	 */
	private int mIndex;
	
	/**
	 * Most recently attached fragment, set in onAttachFragment; onBackPressed checks whether it is
	 * a WebViewFragment.
	 */
	private Fragment mCurFrag;
	
	public Fragment getCurFrag(){
		return mCurFrag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // indeterminate progress feature
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// The progress window feature above must be requested before content is set, which is why
		// it comes first.
		setContentView(R.layout.activity_main);
	    	
		mAppState=(LSMobileApp)getApplication();
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		// Add drawer listener
		mDrawerLayout.setDrawerListener(new DemoDrawerListener());
		
    	mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer);
		
		// Configuration ListView
		mDrawerList.setCacheColorHint(Color.TRANSPARENT);
		mDrawerList.setScrollingCacheEnabled(false);
		mDrawerList.setScrollContainer(false);
		mDrawerList.setFastScrollEnabled(true);
		mDrawerList.setSmoothScrollbarEnabled(true);		
		
		System.out.println("**** i am inside the main Activity >>>>>>  2 *******");
		// App-private preference file holding the tournament, league and season ids, the update
		// frequency and the first-run drawer flag.
		mPref=getSharedPreferences("LSMobile", Context.MODE_PRIVATE);
		
		//copy the Subscriber ID from the default preferences
		String check_subID = PreferenceManager.getDefaultSharedPreferences(this).getString("subscriber_id", "");
		// The subscriber id is copied only when the default preferences hold a non-empty one, so
		// an existing copy is not overwritten with an empty string.
		if(!check_subID.equals(""))
		 	mPref.edit().putString("subscriber_id", check_subID).commit(); 
		
		LSMobileApp app=LSMobileApp.getInstance();
		try {
			
			if(Utils.checkTournamentSel()){
				System.out.println("**********inside the tournament availbel loop********");
				header=LayoutInflater.from(this).inflate(R.layout.tournament_row, null);
				// The header row is 95 raw pixels high, not scaled by screen density.
				AbsListView.LayoutParams param=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,95);
				header.setLayoutParams(param);
				mHeaderText=(TextView)header.findViewById(R.id.name);
				
				int tournamentId=mPref.getInt("tournament_id", -1);
				
				// Worked case: if the stored id matches the third tournament, the header shows its
				// short name and mSel becomes 2; if nothing matches, the ids are reset and the
				// selection dialog appears.
				if(tournamentId!=-1){
					boolean found=false;
					for(int i=0;i<app.mTournamentsList.size();i++){
						Tournament item=app.mTournamentsList.get(i);
						if(item.getTournamentID()==tournamentId){
							mHeaderText.setText(item.getShortName());
							found=true;
							mSel=i;
							break;
						}
					}
					if(!found){
						mHeaderText.setText(R.string.click_sel_tournament);
						// Resetting the ids to -1 makes the drawer click listener treat the
						// tournament as unselected and prompt again.
						mPref.edit().putInt("league_id", -1).putInt("tournament_id", -1).commit();
						
						showSelDlg();
					}
				}
				else{
					mHeaderText.setText(R.string.click_sel_tournament);
					showSelDlg();
				}
				// With an empty tournament list the loop above cannot match, so the tournament
				// feed task is started on the tournament URL.
				if(app.mTournamentsList.size()==0)
					new ParseXMLForTournamentsTask(MainActivity.this).execute(getString(R.string.tournament_url));
				
				header.setOnClickListener(new View.OnClickListener() {//click header and go to select tournament
					public void onClick(View v) {
						showPopup(v);
					}
				});
				// The header is added before setAdapter further down, the order older ListView
				// versions require for header views.
				mDrawerList.addHeaderView(header);
			}
			else{
				Log.e("SlideMenuExpandFragment", "no tournment");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		mActionBar=createActionBarHelper();
		mActionBar.init();
		mDrawerToggle = new SherlockActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer_light, R.string.drawer_open,R.string.drawer_close);
		
		// Aligns the toggle's indicator with the drawer's current open or closed state.
		mDrawerToggle.syncState();
		
		// Keeps the title in step with the back stack: the top entry's name (the clicked item's
		// caption) or the score caption when the stack is empty.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener(){  
		        public void onBackStackChanged() {
		        	
		        	int backCount=getSupportFragmentManager().getBackStackEntryCount();
		        	String mTitle;
		        	if(backCount > 0 ){
		        		
		        		FragmentManager.BackStackEntry backEntry= getSupportFragmentManager().getBackStackEntryAt(backCount-1);
		        		
		        		mTitle=backEntry.getName();
		        		
		        	}
		        	else {
		        		mTitle=getString(R.string.score_tab);
		        	}
		            
		        	getSupportActionBar().setTitle(mTitle);

		        }
		});
		
		// The feed bean is restored here so getWebData below can read it after recreation.
		if ( savedInstanceState != null) {
			Log.d("savedInstanceState","onActivityCreated");
			mAppState.mXMLInfo = (LSMobileXMLFeedBean) savedInstanceState.getParcelable("tabinfo");
        }
		
		Resources res=getResources();
		mGroupNames=res.getStringArray(R.array.left_panel_group_names);
        
        // Holds captions at index 0 and icon URLs at index 1, or is empty when no feed data
        // exists, in which case the feed group is skipped.
        List<String[]> data=getWebData();
        
        if(data!=null && data.size()>0){
        	String[] captions=data.get(0);
        	// Child ids in this group run 0..n-1 in feed order; the click listener uses the row id
        	// the adapter reports as an index into the feed list.
        	addGroup(0,captions,null,data.get(1));
        }

        String[] captions=res.getStringArray(R.array.left_panel_group_three_names);
        addGroup(1,captions,null,null);
        
        // Creating ExpandableListViewAdapter
  		mExListViewAdapter = new LeftPanelExListViewAdapter(this, mListItems,mDrawerList);
  		mDrawerList.setAdapter(mExListViewAdapter);
  		mExListViewAdapter.notifyDataSetChanged();
  		
  		// Expand whole ExpandableListView
  		for (int i = 0; i < mListItems.size(); i++) {
  			mDrawerList.expandGroup(i);
  		}

  		mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
  			public boolean onChildClick(ExpandableListView parent, View v,
  					int groupPosition, int childPosition, long id) {
  				// Converts the group and child pair into one flat position so setItemChecked can
  				// highlight the row.
  				mIndex=parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
  				LeftPanelListItem groupItem = mListItems.get(groupPosition);

  				LeftPanelListItem listItem = groupItem.getGroups().get(childPosition);
  				
  				TOP_FLAG=listItem.getName();
  				
  				BaseFragment fragment=null;
  				FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
  				Bundle bundle;
  				
  				boolean bTournamentSel=Utils.checkTournamentSel();
  				// Group id 0 is the feed tabs, group id 1 the settings rows.
  				switch(groupItem.getId()){
  				case 0:
  					LSTabInfoBean tabBean;
  					List<LSTabInfoBean> list=mAppState.mXMLInfo.getList();
  					String href;
  					
  					// With tournament selection on, a feed tab opens only once a tournament id is
  					// stored; otherwise the dialog is shown, fragment stays null and the drawer
  					// stays open.
  					if(bTournamentSel){
  						int tourId=mPref.getInt("tournament_id", -1);
  						if(tourId!=-1){
	  						int leagueId=mPref.getInt("league_id", -1);
	  						int seasonId=mPref.getInt("season_id", -1);
	  						// Child id 0 is the score tab; it gets the feed href unchanged, and a
	  						// negative row id leaves the bundle empty.
	  						if(listItem.getId()==0){//score
	  						
			  					bundle=new Bundle();
			  					
			  					if(id>=0){
			  						tabBean=list.get((int)id);
			  						bundle.putString("href", tabBean.getHref());
			  						bundle.putString("caption", tabBean.getCaption());
			  					}
	  					
			  					fragment=new ScoreTabsFragment();
			  					fragment.setArguments(bundle);
	  						}
	  						else{
	  							if(id>=0){
	  								tabBean=list.get((int)id);
	  								if("web".equals(tabBean.getMode())){
	  									bundle=new Bundle();
	  									// Worked case: for league 3, tournament 7 and season 5 the
	  									// href becomes
	  									// href?league_id=3&tournament_id=7&season_id=5; the season
	  									// part is left out when it is -1.
	  									href=tabBean.getHref()+"?league_id="+leagueId+"&tournament_id="+tourId;
	  									if(seasonId!=-1)
	  										href+="&season_id="+seasonId;
	  									bundle.putString("href", href);
	  									bundle.putString("caption", tabBean.getCaption());
	  									
	  									fragment=new WebViewFragment();
	  									fragment.setArguments(bundle);
	  								}
	  								else if("rss".equals(tabBean.getMode())){
	  									bundle=new Bundle();
	  									// Only the first entry of the tab's RSS list is opened.
	  									String rssUrl =tabBean.getRssList().get(0).getHref();
	  									bundle.putString("href", rssUrl);
	  									fragment = new RSSListFragment();
	  									fragment.setArguments(bundle);
	  								}
	  								else{
	  									// A mode other than web or rss returns false before the
	  									// back stack is touched, so the current screen stays.
	  									return false;
	  								}
	  							}
	  						}
  					}
  					else{
  						showSelDlg();
  					}
  						}
  					else{
  						// Without tournament selection the same tabs open with the feed href
  						// as-is, with no query parameters appended.
  						if(listItem.getId()==0){//score
		  					bundle=new Bundle();
		  					
		  					if(id>=0){
		  						tabBean=list.get((int)id);
		  						bundle.putString("href", tabBean.getHref());
		  						bundle.putString("caption", tabBean.getCaption());
		  					}
  					
		  					fragment=new ScoreTabsFragment();
		  					fragment.setArguments(bundle);
  						}
  						else{
  							if(id>=0){
  								tabBean=list.get((int)id);
  								if("web".equals(tabBean.getMode())){
  									bundle=new Bundle();
  									href=tabBean.getHref();
  									Log.v("SlideMenuExpandFragment", "href "+href);
  									bundle.putString("href", href);
  									bundle.putString("caption", tabBean.getCaption());
  									
  									fragment=new WebViewFragment();
  									fragment.setArguments(bundle);
  								}
  								else if("rss".equals(tabBean.getMode())){
  									bundle=new Bundle();
  									
  									String rssUrl =tabBean.getRssList().get(0).getHref();
  									
  									bundle.putString("href", rssUrl);
  									fragment = new RSSListFragment();
  									fragment.setArguments(bundle);
  								}
  								else{
  									return false;
  								}
  							}
  						}
  					}
  						break;
  				// Settings rows by id: 1 opens the frequency dialog, 0 starts the notification
  				// preference activity, and any other id shows the about fragment.
  				case 1:
  					if(id==1){
  						// The row is found by view id among the drawer's created child views; if
  						// it is not found, no dialog opens.
  						View view = mDrawerList.findViewById(R.id.ID_SLIDE_MUNE_UPDATE);
  						if (view != null) {
  							view.setVisibility(View.VISIBLE);
  							
  							mUpdateFrequency = (TextView) view.findViewById(R.id.row_sub_title);
  	  						onShowDialogClick(mUpdateFrequency);
  						}
  				
  					}
  					else if(id==0){
  						Intent intent = new Intent(MainActivity.this, LSNotificationPreferenceActivity.class);
                   	    // NEW_TASK is set on the intent before starting the preference activity.
                   	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  						MainActivity.this.startActivity(intent);
  					}
  					else{
  						fragment=new NativeAboutFragment();
  					}
  					break;
  				}
  				
  				// The back stack is cleared on every handled click, including rows that open a
  				// dialog or activity instead of a fragment.
  				clearBackStack();
  				if(fragment!=null){
  					mActionBar.setTitle(listItem.getName());
  					// Because the stack was just popped, this is its only entry and sits on the
  					// base score screen, so Back returns there and the title reverts to the score
  					// caption.
  					transaction.addToBackStack(TOP_FLAG).replace(R.id.content_frame, fragment).commit();
  					
  	  				mDrawerList.setItemChecked(mIndex, true);
  	  				mDrawerLayout.closeDrawer(mDrawerList);
  				}
  				
  				return true;
  			}

  			
  		});
  		 		
  		// The initial score fragment is added only on a fresh start; after recreation the fragment
  		// manager restores the frame's fragment.
  		if (savedInstanceState == null) {
  			selectItem(0, 0);
  		}
  		
  		getScreenWH();
  		
  		// Deletes the "LSMobile" directory on external storage on each creation of this activity.
  		clearAppDir();
	}
	
	@Override
	public void onBackPressed() {
		// In a web tab, Back first walks the web view's history and leaves the fragment only when
		// there is no page to go back to.
		if(mCurFrag!=null && mCurFrag instanceof WebViewFragment){
			WebViewFragment frag=(WebViewFragment)mCurFrag;
			WebView webView=frag.getWebView();
			if(webView==null || (!webView.canGoBack()))
				super.onBackPressed();
			else{
				webView.goBack();
			}
		}
		else
			super.onBackPressed();
	}
	
	@Override  
	public void onAttachFragment(Fragment fragment) {  
	    super.onAttachFragment(fragment);  
	    
	    mCurFrag=fragment;  
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The feed bean is saved so onCreate or onRestoreInstanceState can put it back into the
		// application object.
		outState.putParcelable("tabinfo", mAppState.mXMLInfo);
	}
	 @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
         super.onRestoreInstanceState(savedInstanceState);

         mAppState.mXMLInfo = (LSMobileXMLFeedBean) savedInstanceState.getParcelable("tabinfo");
    }

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if(mDlg!=null)
			mDlg.dismiss();
		super.onDestroy();
	}
	 
	 private void clearBackStack(){
		 if(getSupportFragmentManager()!=null)
			 getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	 }
	
	//get Icon url and icon caption
	private List<String[]> getWebData(){
		List<String[]> data=new ArrayList<String[]>();
		
		if(mAppState.mXMLInfo!=null){
			List<LSTabInfoBean> list=mAppState.mXMLInfo.getList();
		
			// A last entry whose caption equals the "more" caption is removed before captions are
			// collected, so it never becomes a drawer row.
			if(list.size() >0 && getResources().getString(R.string.more_caption).equals(list.get(list.size()-1).getCaption())){
				list.remove(list.size()-1);
			}
		
			String[] captions=new String[list.size()];
			String[] icons=new String[list.size()];
			
			Log.d("SlideMenuExpandFragment", String.valueOf(list.size()));
			
			for(int i=0;i<list.size();i++){
				LSTabInfoBean bean=list.get(i);
				captions[i]=bean.getCaption();
				icons[i]=bean.getIconUrl();
			}
		
			data.add(captions);
			data.add(icons);
		}
		return data;
	}
	
	//get the store 
	private String getStoreFreqVal(){
		// Keeps the first four characters of the stored frequency, or of the 90 default; the value
		// must be at least four characters long.
		return mPref.getString(UPDATE_FREQUENCY_KEY,getString(R.string.score_update_frequency_90)).substring(0, 4);
	}
	
	//get default choice
	private int getDefaultChoice(TextView tx,String[] names){
		// Returns the index of the first item whose four-character prefix equals the stored
		// prefix, falling back to 0 when nothing matches.
		String val =getStoreFreqVal();
		
		if(TextUtils.isEmpty(val))
			return 0;
		else{
			for(int i=0;i<names.length;i++){
				if(val.equals(names[i].substring(0, 4)))
					return i;
			}
		}
		return 0;
	}
	
	//popup dlg for choose
    public void  onShowDialogClick(TextView view){
    	
    	// The listener records taps, but the OK button reads the list view's checked position
    	// directly.
    	DialogListener   listener=new DialogListener();
    	
    	String[] val=getResources().getStringArray(R.array.score_update_frequency_items);
    	

    	int key=getDefaultChoice(view,val);

    	AlertDialog.Builder  builder =new  AlertDialog.Builder(this);  
        
        builder.setSingleChoiceItems(R.array.score_update_frequency_items, key, listener);  
            
        builder.setTitle(R.string.score_update_frequency_dialog_title);  
            
        builder.setIcon(android.R.drawable.ic_dialog_info);  
        
        builder.setPositiveButton(R.string.oKButton, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				ListView lv = ((AlertDialog) dialog).getListView();
				
				// The checked row's text is matched back against the resource array to find the
				// exact string to store.
				String checkedItem = lv.getAdapter().getItem(lv.getCheckedItemPosition()).toString();
				
				mEditor=mPref.edit();
				
				String[] frequencyItems=getResources().getStringArray(R.array.score_update_frequency_items);
				String val=null;
				for(int i=0;i<frequencyItems.length;i++){
					if(frequencyItems[i].equals(checkedItem)){
						val=frequencyItems[i];
						//Store the frequency choice to the shared preferences
						mEditor.putString(UPDATE_FREQUENCY_KEY, val).commit();
						break;
					}
				}
				
				// The settings row shows the same four-character prefix that getDefaultChoice
				// compares.
				mUpdateFrequency.setText(val.substring(0, 4));
			}
		});
         
         
        AlertDialog  ad =builder.create();    
              
        ad.onAttachedToWindow();  
        
        ad.show();  
    	
    }
    
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
    	//Open the sliding menu only when the first-time flag is set, then clear it.
		boolean isFirstLogin=mPref.getBoolean("first_slidemenu", false);
		// The drawer opens when the flag is true and the flag is then cleared, so later creations
		// start with the drawer closed.
		if(isFirstLogin){
			mDrawerLayout.openDrawer(mDrawerList);
			mPref.edit().putBoolean("first_slidemenu", false).commit();
		}
        super.onPostCreate(savedInstanceState);
    }
	
	/**
	 * Puts a ScoreTabsFragment into the content frame without a back-stack entry, making it the
	 * base screen that drawer selections return to.
	 */
	private void selectItem(int groupPosition, int position) {
		ScoreTabsFragment fragment = new ScoreTabsFragment();

		mActionBar.setTitle(getString(R.string.score_tab));

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
				.commit();
		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(mIndex, true);
		mDrawerLayout.closeDrawer(mDrawerList);
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The toggle must receive configuration changes to redraw its indicator correctly after
		// rotation.
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);

	}

	/**
	 * Builds one drawer group whose children get ids equal to their index; for group 0 webIconUrls
	 * must be at least as long as captions, since each child takes the icon at its index.
	 */
	private void addGroup(int groupId, String[] captions,int[] resIcons,String[] webIconUrls) {
		
		LeftPanelListItem item = new LeftPanelListItem();
		item.setId(groupId);
		item.setName(mGroupNames[groupId]);

		ArrayList<LeftPanelListItem> gruopList = new ArrayList<LeftPanelListItem>();
		
		for (int i = 0; i < captions.length; i++) {
			LeftPanelListItem child = new LeftPanelListItem();
			child.setId(i);
			child.setName(captions[i]);
			if(groupId==0){
				child.setIconUrl(webIconUrls[i]);
			}
			gruopList.add(child);
		}
		item.setGroups(gruopList);
		mListItems.add(item);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private ActionBarHelper createActionBarHelper() {
		return new ActionBarHelper();
	}
	
	/**
	 * Forwards every drawer event to the toggle so its indicator follows the drawer, and lets the
	 * action bar helper react to open and close.
	 */
	private class DemoDrawerListener implements DrawerLayout.DrawerListener {

		@Override
		public void onDrawerOpened(View drawerView) {
			mDrawerToggle.onDrawerOpened(drawerView);
			mActionBar.onDrawerOpened();
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			mDrawerToggle.onDrawerClosed(drawerView);
			mActionBar.onDrawerClosed();
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
		}

		@Override
		public void onDrawerStateChanged(int newState) {
			mDrawerToggle.onDrawerStateChanged(newState);
		}

	}
	
	/**
	 * Stores the index of the last tapped choice in the frequency dialog, starting at 0.
	 */
	public class DialogListener implements DialogInterface.OnClickListener{
    	
    	private int chooseIndex=0;
    		    	
    	public int getChooseIndex() {
			return chooseIndex;
		}

		public void setChooseIndex(int chooseIndex) {
			this.chooseIndex = chooseIndex;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			chooseIndex=which;
		}
    	
    }
	
	/**
	 * Wraps the Sherlock action bar used with the drawer toggle.
	 */
	private class ActionBarHelper{
		/**
		 * Action bar fetched once at construction; init must run before the toggle is used so the
		 * home button responds.
		 */
		private final ActionBar mActionBar;

		private ActionBarHelper() {
			mActionBar = getSupportActionBar();
		}

		public void init() {
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setHomeButtonEnabled(true);
		}

		public void onDrawerClosed() {
			// Rebuilds the options menu once the drawer has closed.
			invalidateOptionsMenu();
		}

		public void onDrawerOpened() {
		}

		/** Set the Actionbar Title */
		public void setTitle(CharSequence title) {
			mActionBar.setTitle(title);
		}
	}

	private void getScreenWH(){
		DisplayMetrics dm = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Stores dimensions as if in portrait: for a 1280x720 landscape display, width becomes 720
		// and height 1280.
		if(dm.widthPixels<dm.heightPixels){
			DeviceInformation.mScreenWidth=dm.widthPixels;
			DeviceInformation.mScreenHeight=dm.heightPixels;
		}
		else{
			DeviceInformation.mScreenWidth=dm.heightPixels;
			DeviceInformation.mScreenHeight=dm.widthPixels;
		}
		
	}
	
	private void clearAppDir(){
		//Check sdcard if or not
		if(FileUtils.getInstance().hasSDCard()){
			String path=Environment.getExternalStorageDirectory()+File.separator+"LSMobile";
			
			FileUtils.getInstance().removeDir(path);
		}
	}
	
	private void showSelDlg(){
		// The guard keeps a second prompt from stacking on one already showing; the dialog cannot
		// be cancelled, and OK opens the tournament popup anchored on the header.
		if(mDlg==null || (!mDlg.isShowing())){//show only if not already showing
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(R.string.info)
					.setCancelable(false)
					.setMessage(R.string.sel_tournament)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									
									showPopup(header);
								}
							});
			mDlg = builder.create();
			
			mDlg.show();
		}
	}
	
	private void showPopup(View v){
		
		LSMobileApp app=LSMobileApp.getInstance();
		
		// The popup is shown only when tournaments are loaded; otherwise the feed task is started
		// and nothing appears yet.
		if(app!=null && app.mTournamentsList!=null && app.mTournamentsList.size()>0){
			View content = View.inflate(this, R.layout.dropdown_layout, null);
			ListView listView=(ListView)content.findViewById(R.id.list);
			
			View header=View.inflate(this, R.layout.tournament_header, null);
			// Sizes are in density-independent units: with a scale of 2.0 the header is 170 pixels
			// and the popup 520 by 510.
			int height=(int)(85.0f*DeviceInformation.getScale(this));
			AbsListView.LayoutParams param=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
			header.setLayoutParams(param);
			listView.addHeaderView(header);
			
			mDropAdapter=new DropDownAdapter();
			listView.setAdapter(mDropAdapter);
			
			int width=(int) (260.0f*DeviceInformation.getScale(this));	
			height=(int)(255.0f*DeviceInformation.getScale(this));

	        // The drawer is opened so the header the popup anchors to is on screen.
	        if(mDrawerLayout!=null && mDrawerList!=null)
	          	mDrawerLayout.openDrawer(mDrawerList);
			
	        final PopupWindow window=new PopupWindow(content, width, height);
	        window.setFocusable(true);
	        window.setOutsideTouchable(true);
	        // A background drawable is set so that outside touches can dismiss the popup.
	        window.setBackgroundDrawable(new BitmapDrawable());
	        window.showAsDropDown(v);
	        
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					LSMobileApp app=LSMobileApp.getInstance();
					// Position 0 is the popup's header view, so tournaments start at position 1;
					// tapping position 3 selects the third tournament and sets mSel to 2.
					if(app!=null && pos>=1){
						Tournament item=app.mTournamentsList.get(pos-1);
						// A season id of -1 removes the stored season, so web URLs then omit
						// season_id.
						if(item.getSeasonID()!=-1)
							mPref.edit().putInt("season_id", item.getSeasonID()).commit();
						else
							mPref.edit().remove("season_id").commit();
						
						mPref.edit().putInt("tournament_id", item.getTournamentID()).putInt("league_id", item.getLeagueId()).commit();
						
						window.dismiss();
						
						mSel=pos-1;
						
						mHeaderText.setText(app.mTournamentsList.get(pos-1).getShortName());
					}
				}
			});
		}
		else{
			new ParseXMLForTournamentsTask(this).execute(getString(R.string.tournament_url));
		}
	}
	
public class DropDownAdapter extends BaseAdapter{

	@Override
	public int getCount() {
		// Reports zero rows when the app's tournament list is null.
		return LSMobileApp.getInstance().mTournamentsList==null?0:LSMobileApp.getInstance().mTournamentsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a tournament.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// A fresh row is inflated on every call and the passed view is not reused.
		View row=LayoutInflater.from(MainActivity.this).inflate(R.layout.dropdown_item_layout, null);
		Tournament item=LSMobileApp.getInstance().mTournamentsList.get(pos);
		
		TextView name=(TextView)row.findViewById(R.id.name);
		name.setText(item.getShortName());
		
		TextView subTitle=(TextView)row.findViewById(R.id.subtitle);
		subTitle.setText(item.getName());
		
		ImageView sel=(ImageView)row.findViewById(R.id.sel);
		// Only the row at mSel shows the check mark; all rows hide it when mSel is -1.
		if(mSel!=-1 ){
			if(pos==mSel){
				sel.setVisibility(View.VISIBLE);
			}
			else{
				sel.setVisibility(View.GONE);
			}
		}
		else{
			sel.setVisibility(View.GONE);
		}
		return row;
	}
}
}
