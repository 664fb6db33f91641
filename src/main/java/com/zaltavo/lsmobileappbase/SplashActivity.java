/*
 * Shows a splash screen, loads a remote XML configuration, registers the device for push messages
 * and then hands off to MainActivity. On a first run, onCreate finishes at once and opens the
 * guide pager. Otherwise it shows a cached or bundled splash image, starts ParseXMLTask on the
 * live or test feed and calls configGCM. When the feed arrives, parseXML2Bean builds an
 * LSMobileXMLFeedBean that is stored on the application object, a newer splash image may be
 * downloaded, and a five-second thread or a tap launches MainActivity. Push setup gets a
 * registration id, registers it with the app server and posts subscription settings, with state
 * shared through two preference files and several static fields.
 */
package com.zaltavo.lsmobileappbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltavo.lsmobileappbase.beans.LSMobileRSSInfoBean;
import com.zaltavo.lsmobileappbase.beans.LSMobileXMLFeedBean;
import com.zaltavo.lsmobileappbase.beans.LSTabInfoBean;
import com.zaltavo.lsmobileappbase.gcm.ServerUtilities;
import com.zaltavo.lsmobileappbase.userguider.GuideViewPagerActivity;
import com.zaltavo.lsmobileappbase.utils.DeviceInformation;
import com.zaltavo.lsmobileappbase.utils.ImageDownloader;
import com.zaltavo.lsmobileappbase.utils.OnImageDownload;
import com.zaltavo.lsmobileappbase.utils.ParseXMLForTournamentsTask;
import com.zaltavo.lsmobileappbase.utils.SDKHelper;
import com.zaltavo.lsmobileappbase.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Implements the gesture listener so that a tap can cut the splash delay short. The detector is
 * only created after the feed has been parsed, so touches before that do nothing.
 */
public class SplashActivity extends Activity implements
		GestureDetector.OnGestureListener {
	/**
	 * Name of the private preferences file for splash cache keys, the registration id, the
	 * language id and the copied notification settings. The subscriber id itself is written to the
	 * default preferences.
	 */
	public static final String PREFERENCE_KEY = "LSMobile";
	/**
	 * Read with a default of true, so a missing key counts as a first run and sends onCreate to
	 * the guide instead of the splash.
	 */
	public static final String FLAG_FIRST_LOGIN = "first";
	public static final String SPLASH_PATH = "/LSMobile/";

	/**
	 * These three keys are read as ints in additionalLogging, defaulting to 0 when they are
	 * absent.
	 */
	public static final String LEAGUE_ID = "league_id";
	public static final String SEASON_ID = "season_id";
	public static final String TOURNAMENT_ID = "tournament_id";

	/**
	 * Set to the most recently created instance in onCreate and returned by getInstance; null
	 * before any onCreate.
	 */
	static SplashActivity splashActivity;

	private ImageView mImageView;

	private GestureDetector detector;

	public SharedPreferences mPrefs;

	/**
	 * A single editor shared by the splash download callback on the UI thread and by
	 * checkPreferences on the registration thread.
	 */
	private SharedPreferences.Editor mEditor;

	/**
	 * Created by runIntentByThread only after the feed is parsed. launchApp can only be reached
	 * once the detector exists, and the detector is created in the same step, so the timer is
	 * non-null by the time a tap reads it.
	 */
	private Thread splashTimer;

	/**
	 * Holds the stored registration id, or the id just returned by a new GCM registration.
	 */
	public static String init_registration_ID;

	/**
	 * In checkLangChanged(1), this value is preferred over the stored subscriber id when it is
	 * non-empty.
	 */
	public static String SubscriptionId;
	public ImageDownloader mDownloader;
	/**
	 * Both values are filled from string resources at the start of configGCM.
	 */
	public static String SENDER_ID;
   public static String SERVER_URL;
	
	/**
	 * Set by ParseXMLTask's background step on any failure and checked in its onPostExecute to
	 * choose between the error dialog and the launch.
	 */
	private Boolean mInternetFail = false;

	private GoogleCloudMessaging gcm;

	/**
	 * Timestamp half of the feed's "url#timestamp" splash value. It is saved under "spash" only
	 * after a download succeeds, so the next launch skips the download while the timestamp is
	 * unchanged.
	 */
	private String lastmodify = "";

	/**
	 * Only the most recently started registration task is kept here. Each task clears it in
	 * onPostExecute, and onDestroy cancels whatever is still referenced.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Written on the UI thread from preferences and on the registration thread after gcm.register.
	 * It is read by the AsyncTask that configGCM starts.
	 */
	String regId;
	/**
	 * Maps a density name such as "hdpi" to "url#timestamp", plus a "default" entry for the
	 * device-level image. parseXML2Bean fills it and getLowerDensityPic reads it.
	 */
	private Map<String, String> densityMap = new HashMap<String, String>();

	private LSMobileXMLFeedBean mXmlFeedInfo;
	private LSMobileApp mAppState;


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView; Android throws if they are
		// requested after content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_splash);

		// Stored before any work is started so that getInstance returns this activity to code that
		// runs during startup.
		splashActivity = this;
		if (mAppState == null) {
			mAppState = LSMobileApp.getInstance();
		}
    
		
		mImageView = (ImageView) findViewById(R.id.imageView1);

		// mPrefs must be assigned here because onResume, which runs after onCreate, reads it
		// through checkLangChanged.
		mPrefs = getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
		mEditor = mPrefs.edit();
		// Check for the first run and show the swipe tutorial

		boolean firstLogin = mPrefs.getBoolean(FLAG_FIRST_LOGIN, true);
		// finish() does not stop the method, so the guide is still started. Finishing inside
		// onCreate makes Android skip onStart and onResume, so none of the feed or push setup runs
		// on a first start.
		if (firstLogin) {
			finish();
			Intent intent;
			
			intent = new Intent(SplashActivity.this, GuideViewPagerActivity.class);
			startActivity(intent);
		} else {
			// Set the Splash Screen
			setSplashImage();

			String urlPath = null;
			// Reads IS_LIVE from BuildConfig by reflection to pick the live or the test feed URL.
			// Any reflection failure, such as the field being absent, falls back to the live feed.
			Class buildConfigClass = BuildConfig.class;
			try {

				Field isLiveField = buildConfigClass.getField("IS_LIVE");
				if (isLiveField != null) {
					isLiveField.setAccessible(true);
					boolean isLive = (Boolean) isLiveField.get(buildConfigClass.newInstance());
					if (isLive) {
						urlPath = getResources().getString(R.string.xmlFeed);
					} else {
						urlPath = getResources()
								.getString(R.string.testxmlFeed);
					}
				}
			} catch (Exception e) {
				urlPath = getString(R.string.xmlFeed);
			}
			
			// And parse the ConfigFile
			
			new ParseXMLTask().execute(urlPath);
			
			if (Utils.checkTournamentSel()) {
				ParseXMLForTournamentsTask mParserTask = new ParseXMLForTournamentsTask(
						this);
				mParserTask.execute(getString(R.string.tournament_url));
			}
			// Any failure in push setup, including the device or manifest checks, is caught here
			// so the splash and feed loading still go ahead.
			try {
				configGCM();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Uses the splash URL cached by an earlier successful download and takes its bitmap from
	 * ImageDownloader's adapter. If no bitmap is returned, the view keeps its layout background.
	 * With no cached URL, the bundled loading screen is decoded instead.
	 */
	private void setSplashImage() {
		mDownloader = ImageDownloader.getInstance(SplashActivity.this);
		SharedPreferences prefs = this.getSharedPreferences(PREFERENCE_KEY,
				Context.MODE_PRIVATE);
		String splashUrl = prefs.getString("splashUrl", "");
		if (!TextUtils.isEmpty(splashUrl)) {
			Bitmap bmp = mDownloader.getImageAdapter().getImage(splashUrl);
			if (bmp != null) {
				SDKHelper.getInstance().setBackgroundDrawable(
						SplashActivity.this, mImageView, bmp);
			}
		} else {
			// If This is the First Run then this Image will always show
			BitmapFactory.Options opt = new BitmapFactory.Options();  
			// RGB_565 uses 2 bytes per pixel instead of 4. For example, a 1080x1920 image takes
			// about 4 MB rather than about 8 MB.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;  
			opt.inPurgeable = true;  
			opt.inInputShareable = true;  
			Bitmap loadingscreen = BitmapFactory.decodeStream(getResources().openRawResource(  
			                            R.drawable.loadingscreen), null, opt); 
			SDKHelper.getInstance().setBackgroundDrawable(
					SplashActivity.this, mImageView, loadingscreen);
		}
	}

	/**
	 * Analytics start and stop calls are paired with onStart and onStop so that the tracker sees
	 * this screen's visible period.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
       	// Runs on every resume: flag 2 posts the language when it has changed and resends the
       	// subscription details when a subscriber id is stored.
       	checkLangChanged(2);
       	checkForCrashes();
	}

	/**
	 * cancel(true) interrupts a registration task that is still in flight so that it does not
	 * outlive the activity. GCMRegistrar cleanup errors are swallowed so that super.onDestroy
	 * always runs.
	 */
	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}

		try {
			GCMRegistrar.onDestroy(this.getApplication());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();

	}
	 /**
	  * Flag 1 is used after a successful server registration and runs on that task's background
	  * thread; it prefers the static SubscriptionId. Flag 2 is used from onResume and reads the
	  * stored id. Any other flag does nothing.
	  */
	 public void checkLangChanged(int flag) {
	    	String currentLangId = DeviceInformation.getCurrentLangId();
	    	String storeLangId = mPrefs.getString("lang_id", null);
	      String sucscription_id = mPrefs.getString("subscriber_id",null);
	      System.out.println("SSSSSSSSSubscription ID "+sucscription_id +"Flag : "+flag);
	      if(flag==1)
	      {
	             if(SubscriptionId!=null && !SubscriptionId.equals(""))
	            	 	callBasic(storeLangId, currentLangId,SubscriptionId);
	             else
	            	 callBasic(storeLangId, currentLangId,sucscription_id);
               }
	        else if(flag==2)
	        {
	        	callBasic(storeLangId, currentLangId,sucscription_id);
	       	// Additional logging is sent only when a non-empty subscriber id is stored.
	       	if(sucscription_id!=null && !(sucscription_id.equals(null)||sucscription_id.equals("")))
               additionalLogging();
               }
	    	
				
	 }

	/**
	 * Because && binds tighter than ||, a post happens when a subscription id exists and either no
	 * language has been stored yet or the current language differs. For example, stored "1",
	 * current "2" and id "abc" posts; stored "2", current "2" does not; a null id never posts.
	 */
	private void callBasic(String storeid, String currentId,String subId) {
		
		if(storeid==null && subId !=null || (subId!=null && currentId  != null && !currentId.equals(storeid)))
			new PostLangId2ServerTask().execute((Void) null); // update preferences
		
}

	/**
	 * Both failure paths return false, which makes configGCM skip the registration thread. A
	 * recoverable error shows Google's fix-it dialog with request code 1, and any other error
	 * finishes the splash.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1)
						.show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * The registration thread copies settings, then either reuses the stored registration id or
	 * calls gcm.register, a blocking network call, and then registers with the app server or
	 * resends subscription details. The code after the thread reads regId right away, usually
	 * before the thread has updated it.
	 */
	public void configGCM() throws IOException {
		SERVER_URL=getResources().getString(R.string.noti_server_url);
		SENDER_ID=getResources().getString(R.string.noti_sender_id);
		// GCMRegistrar throws if the device lacks GCM support or the manifest is missing required
		// entries; the exception reaches the catch in onCreate.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String subscriptId;
		if (checkPlayServices()) {
			final String registrationId = mPrefs.getString("registration_id", "");
			init_registration_ID = registrationId;
			regId = registrationId;
		 subscriptId = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getString("subscriber_id", "");
		 System.out.println("Subs Id : "+subscriptId);
			new Thread()
            {
               public void run() {
            	
                   try {
                  	// Settings are copied into the LSMobile file first so that the server posts
                  	// below send the user's current choices.
                  	checkPreferences();
					// True when a non-empty registration id was stored from an earlier run.
					if(!(registrationId.equals(null) || registrationId.equals("")) && registrationId!=null )
                    {
	                    System.out.println("Inside Else condition Subscription Id : "+subscriptId);
						if(!(subscriptId.equals(null) ||subscriptId.equals("")) && subscriptId!=null)
	                    		// If Initialization has Done then No Need to Do that again
	                    		 return;
	                      	else	
	                    		callServerUtils(getApplicationContext(),registrationId); 
                    		
                    }
					else
	                    {
								if(gcm == null) {
		                              gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
		                           }
		                           // Any registration error lands in the catch below, which skips
		                           // storing the id and the server calls.
		                           String regid = gcm.register(SENDER_ID);
		                           regId=regid;
		                           System.out.println("Inside Registration Id : "+regid +" Subs Id "+subscriptId);
		                           // Only a non-empty id is stored and published in
		                           // init_registration_ID.
		                           if(!regid.equals("") || !regid.isEmpty()){
		                        	   mPrefs.edit().putString("registration_id", regid).commit();
		                        	   init_registration_ID = regid;
	
		                           }
		                        if(!(subscriptId.equals(null) ||subscriptId.equals("")) && subscriptId!=null)
		                 			additionalLogging();		                           	
		                        else
		                        	callServerUtils(getApplicationContext(),regid); 
	                    }
                   } catch (Exception e) 
                   {
                       e.printStackTrace();
                       System.out.println("Errror : "+e.getMessage().toString());
                   }
               }
            }.start(); 
		}
		// Called whether or not Play Services are available, as long as the GCM checks above did
		// not throw.
		mAppState.initAlarmManager();
		// At this point regId is the stored id, or still null if Play Services were missing. When
		// it is set and GCMRegistrar reports no server registration, the id is registered again in
		// the background.
		if (regId != null && !regId.equals("")) {
			// Device is already registered on GCM, check server.
			if (GCMRegistrar.isRegisteredOnServer(this.getApplication())) {
				// Skips registration.
			} else {
				// Try to register again, but not in the UI thread.
				// It's also necessary to cancel the thread onDestroy(),
				// hence the use of AsyncTask instead of a raw thread.
				final Context context = this.getApplication();
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered =
								ServerUtilities.register(context, regId);
						// Registering with the app server failed,
						// so unregister the device from GCM.
						if (!registered) {
							try{
							GCMRegistrar.unregister(context);
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		} else {
			// In this branch the background step only registers if the registration thread has
			// filled regId by the time doInBackground runs; otherwise it returns at once.
			final Context context = this.getApplication();
			mRegisterTask = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// No registration id yet: the thread above registers it once it has one.
					if (TextUtils.isEmpty(regId))
						return null;
					boolean registered =
							ServerUtilities.register(context, regId);
					// Registering with the app server failed,
					// so unregister the device from GCM.
					if (!registered) {
						try{
						GCMRegistrar.unregister(context);
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mRegisterTask = null;
				}

			};
			mRegisterTask.execute(null, null, null);
		}

	}

	/**
	 * Registers the given id with the app server. On success it checks the language and
	 * subscription from the background thread; on failure it unregisters from GCM so that a later
	 * start can try again. It replaces mRegisterTask with the new task.
	 */
	private void callServerUtils(final Context context,final String regisId) {
		mRegisterTask = new AsyncTask<Void, Void, Void>() {
		    @Override
		    protected Void doInBackground(Void... params) {
		       boolean registered =
		                ServerUtilities.register(context, regisId);
		       if(registered){
		    	   checkLangChanged(1);
		       }
		 
		       // Registering with the app server failed,
		       // so unregister the device from GCM.
		       if (!registered) {
		           try{
		           GCMRegistrar.unregister(context);
		           }
		           catch(Exception e){
		        	   e.printStackTrace();
		           }
		       }
		       return null;
		    }
		 
		    @Override
		    protected void onPostExecute(Void result) {
		        mRegisterTask = null;
		       
		    }
		 
		};
		mRegisterTask.execute(null, null, null);
	
	}

	/**
	 * Checks whether a required resource was supplied.
	 * 
	 * @throws NullPointerException
	 *             if reference is {@code null}.
	 */
	private void checkNotNull(Object reference, String name) {
		// The exception message is the error_config string formatted with the given name.
		if (reference == null) {
			throw new NullPointerException(getString(R.string.error_config,
					name));
		}
	}

	/**
	 * Downloads the feed's splash image. On success it saves the URL under "splashUrl" and the
	 * timestamp under "spash", so the next launch shows it at once through setSplashImage and
	 * skips the download while the timestamp is unchanged. A null or empty URL hides the image
	 * view instead.
	 */
	private void getSplashImage(final String url) {

		if (mDownloader == null) {
			mDownloader = ImageDownloader.getInstance(SplashActivity.this);
		}
		// The view's tag carries the URL being loaded, and the success callback resets it to empty
		// once the bitmap is set.
		mImageView.setTag(url);
		if (url != null && !"".equals(url)) {
			if (mDownloader != null) {
				mDownloader.splashImgDownload(url, mImageView,
						SplashActivity.this, new OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String c_url, ImageView mimageView) {
								// Looks the view up again and checks it for null so that a
								// callback that arrives after the layout is gone does not fail.
								ImageView imageView = (ImageView) findViewById(R.id.imageView1);
								if (imageView != null) {
									SDKHelper.getInstance()
											.setBackgroundDrawable(
													SplashActivity.this,
													imageView, bitmap);
									imageView.setTag("");
								}
								mEditor.putString("spash", lastmodify).commit();

								mEditor.putString("splashUrl", url).commit();

							}
						});
			}
		} else {
			mImageView.setVisibility(View.GONE);
		}

	}
	@Override
	public boolean onTouchEvent(MotionEvent me) {

		// Returns false until ParseXMLTask has created the detector.
		return detector != null ? detector.onTouchEvent(me) : false;
	}

	/**
	 * Fetches and parses the configuration feed off the UI thread, then builds the bean and
	 * schedules the launch on the UI thread.
	 */
	private class ParseXMLTask extends AsyncTask<String, Integer, Document> {

		@Override
		protected Document doInBackground(String... arg0) {

			Document dc = null;
			try {

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				try {
					// External entity resolution is turned off where the parser supports it; an
					// unsupported feature leaves that parser's default in place.
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// feature not supported by this parser
				}
				DocumentBuilder db = dbf.newDocumentBuilder();

				URL url = null;

				url = new URL(arg0[0]) ;

				URLConnection c = url.openConnection();
				c.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
				InputSource xmlSource = new InputSource(c.getInputStream());

				dc = db.parse(xmlSource);
				// Merges adjacent text nodes so that later reads of getFirstChild see whole text
				// values.
				dc.getDocumentElement().normalize();

			} catch (Exception e) {
				// Any failure, whether a bad URL, a network error or a parse error, lands here and
				// returns a null document.
				mInternetFail = true;
				e.printStackTrace();
			}
			return dc;
		}

		protected void onPostExecute(Document result) {
			// It will Check weather the Document is Loaded Or Not..And Move further
			if (mInternetFail) {
				if (SplashActivity.this == null
						|| SplashActivity.this.isFinishing()) {
					return;
				}
				showErrorNotice(SplashActivity.this);
			} else {
				mXmlFeedInfo = parseXML2Bean(result);
				mAppState.mXMLInfo=mXmlFeedInfo;
				String splashUrlWithTimestamp = mXmlFeedInfo.getSplashImage();
				if(splashUrlWithTimestamp != null)
				{
					// Splits "url#timestamp"; for example, "splash.png#42" gives the URL
					// "splash.png" and the stamp "42". The image is only downloaded when the stamp
					// differs from the one saved under "spash".
					String[] val =splashUrlWithTimestamp.split("#");
					String modify = getSharedPreferences(PREFERENCE_KEY,
							Context.MODE_PRIVATE).getString("spash", "");
					lastmodify = val[1];
					if (!modify.equals(val[1])) {
						if (val[0] != null) {
							getSplashImage(val[0]);
						}
					}
				}
	        
	            // The detector is created here so that taps can only skip the splash once the
	            // configuration is in place; the five-second timer starts right after.
	            detector = new GestureDetector(SplashActivity.this, SplashActivity.this);
	            runIntentByThread();
			}
		}

		private void showErrorNotice(Context context) {
			if (context instanceof SplashActivity) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setIcon(R.drawable.icon);
				builder.setTitle(R.string.networkErrorTitle);
				builder.setMessage(R.string.networkErrorMsg);
				builder.setPositiveButton(R.string.oKButton,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Finishing is the only way out of a failed feed load;
								// MainActivity is not started.
								finish();
							}
						});
				builder.show();
			}
		}

		/**
		 * Splash images are read only for configuration version "2.0", but team info, sponsor, ads
		 * and tabs are read for any version. Tabs are appended in a fixed order: app tab buttons,
		 * news feeds, navigation tabs and then the single more tab.
		 */
		private  LSMobileXMLFeedBean parseXML2Bean(Document doc) {
			LSMobileXMLFeedBean bean = new LSMobileXMLFeedBean();
			// Start Parsing the Document and Extracting Information from the XML Document
			NodeList list = doc.getElementsByTagName("Configuration");
			
			Element element = (Element) list.item(0);
			{
				// 1 . configuration
				NodeList versions = doc.getElementsByTagName("Configuration");
				Element version = (Element) versions.item(0);
				String v = version.getAttribute("version");
				if ("2.0".equals(v)) {
					// splash
					NodeList splashes = ((Element) version
							.getElementsByTagName("SplashImages").item(0))
							.getElementsByTagName("Splash");
					for (int j = 0; j < splashes.getLength(); j++) {
						Element device = ((Element) splashes.item(j));
						// The device attribute is compared in lowercase, so "Android" and
						// "ANDROID" also match.
						if ("android".equals(device.getAttribute("device").toLowerCase())) {
							String url = device.getAttribute("image");
							String modify = device.getAttribute("lastmodifyed");
							// The device-level image, taken from the "lastmodifyed" attribute, is
							// kept under "default" as the last fallback for getLowerDensityPic.
							densityMap.put("default", url + "#" + modify);
							NodeList orientations = device
									.getElementsByTagName("Orientation");
							boolean densityFound = false;

							String deviceDpi = DeviceInformation
									.getDeviceDensity(getApplication());
							// Only the "port" orientation is read; other orientations are ignored.
							for (int m = 0; m < orientations.getLength(); m++) {
								Element ori = ((Element) orientations.item(m));
								String orientation = ori.getAttribute("value");
								if ("port".equals(orientation)) {
									// image
									NodeList dpiList = ori
											.getElementsByTagName("Dpi");
									for (int n = 0; n < dpiList.getLength(); n++) {
										Element dpiElement = ((Element) dpiList
												.item(n));
										String dpi = dpiElement
												.getAttribute("name");
										String imageUrl = dpiElement
												.getAttribute("image");
										String lastmodify = dpiElement
												.getAttribute("lastmodified");
										// Every listed density is recorded for fallback use; an
										// exact match with the device density is also set as the
										// splash directly.
										densityMap.put(dpi, imageUrl
												+ "#" + lastmodify);
										if (dpi.equals(deviceDpi)) {
											bean.setSplashImage(imageUrl + "#"
													+ lastmodify);
											densityFound = true;
										}
									}
									// When no Dpi entry matches the device density, the splash
									// falls back to a lower density or to the default; this can be
									// null if the map holds none of them.
									if (!densityFound) {
										String pic = getLowerDensityPic(deviceDpi);
										bean.setSplashImage(pic);
									}

								}
							}
						}
					}
				}

				// TeamInfo and Sponsor are read without checks, so the feed is expected to contain
				// both.
				Element teamInfo = (Element) version.getElementsByTagName(
						"TeamInfo").item(0);
				bean.setTeamInfo(teamInfo.getAttribute("logo"));
				Element sponsor = ((Element) version.getElementsByTagName(
						"Sponsor").item(0));
				bean.setSponsor(sponsor.getAttribute("image"));
				bean.setSponsor2Url(sponsor.getAttribute("href"));

				// Each Button that has a Link becomes a "web" tab. Buttons without a Link are
				// skipped, and a tab's icon is null when no Dpi entry matches the device density
				// exactly.
				if (version.getElementsByTagName("AppTabButtons").getLength() > 0) {
					NodeList buttons = ((Element) version.getElementsByTagName(
							"AppTabButtons").item(0))
							.getElementsByTagName("Button");
					for (int i = 0; i < buttons.getLength(); i++) {
						Element button = (Element) buttons.item(i);
						String id = button.getAttribute("id");
						String lastmodify = button.getAttribute("lastmodified");
						Element link = (Element) button.getElementsByTagName(
								"Link").item(0);

						NodeList dpi = button.getElementsByTagName("Dpi");
						String imageUrl = getIconByDensity(dpi);
						if (link != null) {

							String href = link.getAttribute("href");
							String caption = link.getAttribute("caption");
							LSTabInfoBean tabinfo = new LSTabInfoBean();
							tabinfo.setCaption(caption);
							tabinfo.setHref(href);
							tabinfo.setId(id);
							tabinfo.setMode("web");
							tabinfo.setLastmodified(lastmodify);
							tabinfo.setIconUrl(imageUrl);
							bean.getList().add(tabinfo);
						}
					}
				}

				NodeList adsList = doc.getElementsByTagName("Ads");

				if (adsList != null) {

					Element ads = (Element) adsList.item(0);
					if (ads != null) {

						list = ads.getChildNodes();

						for (int i = 0; i < list.getLength(); i++) {
							// Only element children are checked; the ad unit id is the trimmed
							// text of the DFPAdUnitId element.
							if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
								if ("DFPAdUnitId".equals(list.item(i)
										.getNodeName())) {
									bean.setAdMobId(list.item(i).getFirstChild()
											.getNodeValue().trim());
								}
							}
						}

					}
				}

				// Each Feed under every Feeds element becomes its own "rss" tab with id "-2" and a
				// one-entry RSS list. Its icon URL is built from imgURL plus, for example,
				// "news-hdpi.png" on an hdpi device.
				if (version.getElementsByTagName("NewsFeedsButtonTab")
						.getLength() > 0) {
					NodeList newsFeeds = ((Element) version
							.getElementsByTagName("NewsFeedsButtonTab").item(0))
							.getElementsByTagName("Feeds");

					for (int j = 0; j < newsFeeds.getLength(); j++) {
						Element feeds = ((Element) newsFeeds.item(j));
						NodeList feed = feeds.getElementsByTagName("Feed");
						for (int i = 0; i < feed.getLength(); i++) {
							LSTabInfoBean tabinfo = new LSTabInfoBean();
							Element mfeed = ((Element) feed.item(i));
							String mCaption = mfeed.getAttribute("caption");
							String href = mfeed.getAttribute("href");
							LSMobileRSSInfoBean rssbean = new LSMobileRSSInfoBean();
							rssbean.setCaption(mCaption);
							rssbean.setHref(href);
							tabinfo.getRssList().add(rssbean);
							String imageUrl = getResources().getString(
									R.string.imgURL)
									+ "news-"
									+ DeviceInformation
											.getDeviceDensity(getApplication())
									+ ".png";
							tabinfo.setCaption(mCaption);
							tabinfo.setId("-2");
							tabinfo.setHref(href);
							tabinfo.setIconUrl(imageUrl);
							tabinfo.setMode("rss");
							bean.getList().add(tabinfo);
						}
					}

				}

				// Navigation tabs are built the same way as app tab buttons and follow the news
				// tabs in the list.
				if (version.getElementsByTagName("NavigationTabs").getLength() > 0) {

					NodeList buttons = ((Element) version
							.getElementsByTagName("NavigationTabs").item(0))
							.getElementsByTagName("Button");

					for (int i = 0; i < buttons.getLength(); i++) {
						Element button = (Element) buttons.item(i);
						String id = button.getAttribute("id");
						String lastmodify = button.getAttribute("lastmodified");
						Element link = (Element) button.getElementsByTagName(
								"Link").item(0);

						NodeList dpi = button.getElementsByTagName("Dpi");
						String imageUrl = getIconByDensity(dpi);
						if (link != null) {

							String href = link.getAttribute("href");
							String caption = link.getAttribute("caption");
							LSTabInfoBean tabinfo = new LSTabInfoBean();
							tabinfo.setCaption(caption);
							tabinfo.setHref(href);
							tabinfo.setId(id);
							tabinfo.setMode("web");
							tabinfo.setLastmodified(lastmodify);
							tabinfo.setIconUrl(imageUrl);
							bean.getList().add(tabinfo);
						}
					}
				}

				// more button
				if (version.getElementsByTagName("SettingsButtonTab")
						.getLength() > 0) {
					// All Entry elements under the first MoreEntries are gathered into one "more"
					// tab, whose caption comes from resources and whose icon is named like
					// "more-xhdpi.png".
					LSTabInfoBean tabinfo = new LSTabInfoBean();
					NodeList moreEntries = ((Element) version
							.getElementsByTagName("SettingsButtonTab").item(0))
							.getElementsByTagName("MoreEntries");
					Element entries = (Element) moreEntries.item(0);
					NodeList entry = entries.getElementsByTagName("Entry");
					for (int i = 0; i < entry.getLength(); i++) {
						Element mfeed = ((Element) entry.item(i));
						String mCaption = mfeed.getAttribute("caption");
						String href = mfeed.getAttribute("href");
						LSMobileRSSInfoBean morebean = new LSMobileRSSInfoBean();
						morebean.setCaption(mCaption);
						morebean.setHref(href);
						tabinfo.getRssList().add(morebean);
					}
					tabinfo.setId("-2");
					tabinfo.setCaption(getResources().getString(
							R.string.more_caption));
					String imageUrl = getResources().getString(R.string.imgURL)
							+ "more-"
							+ DeviceInformation
									.getDeviceDensity(getApplication())
							+ ".png";
					tabinfo.setIconUrl(imageUrl);
					tabinfo.setMode("more");
					bean.getList().add(tabinfo);
				}
			}
			return bean;
		}

		/**
		 * Returns the image of the first Dpi element whose name equals the device density, or null
		 * if none matches; unlike the splash, there is no lower-density fallback.
		 */
		private String getIconByDensity(NodeList icons) {
			String image = null;
			for (int n = 0; n < icons.getLength(); n++) {
				Element dpiElement = ((Element) icons.item(n));
				String dpi = dpiElement.getAttribute("name");
				if (dpi.equals(DeviceInformation
						.getDeviceDensity(getApplication()))) {
					image = dpiElement.getAttribute("image");
					break;
				}
			}
			return image;
		}

	}

	/**
	 * Copies notification flags, player names and ids, and team values from the default
	 * preferences into the LSMobile file, where the server-posting code reads them. Missing flags
	 * are copied as false and missing strings as empty. Each commit is a synchronous disk write,
	 * and this runs on the registration thread.
	 */
	private void checkPreferences() {
		// reload the preferences 

		System.out.println("Inside Preffff Player 2 : "+mPrefs.getString("kPlayerName2","" )+ " Player1 : "+mPrefs.getString("kPlayerName1","" ));
		mEditor.putBoolean("noti1",PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getBoolean("noti1",false)).commit();
		mEditor.putBoolean("noti2",PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getBoolean("noti2",false)).commit();
		mEditor.putBoolean("noti3",PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getBoolean("noti3",false)).commit();
		mEditor.putBoolean("noti4",PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getBoolean("noti4",false)).commit();
		mEditor.putBoolean("noti5",PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getBoolean("noti5",false)).commit();
		mEditor.putString("kPlayerName1",PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getString("kPlayerName1","")).commit();
		mEditor.putString("kPlayerName2",PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getString("kPlayerName2","")).commit();
		mEditor.putString("kPlayerId1",PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getString("kPlayerId1","")).commit();
		mEditor.putString("kPlayerId2",PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getString("kPlayerId2","")).commit();
		mEditor.putString("noti0",PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getString("noti0","")).commit();
		mEditor.putString("teamEntry",PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getString("teamEntry","")).commit();

			
	}
    /**
     * Posts the subscription settings with the current device language. The language id is saved
     * only when the server confirms, so callBasic keeps resending until it does.
     */
    private class PostLangId2ServerTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			String url = getResources().getString(R.string.noti_server_url);
			HttpPost request = new HttpPost(url);
			List<NameValuePair> nameValuePairs = buildForPost();
			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				request.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse httpResponse = httpClient
						.execute(request);
				
				InputStream stream = httpResponse.getEntity().getContent();
				if (stream != null) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(stream));
					JsonParser parser = new JsonParser(); 
					JsonObject json = (JsonObject) parser.parse(reader);

					if (json.get("result") != null) {
						// Gson's toString gives "1" only for the JSON number 1; a JSON string "1"
						// prints with quotes and does not match.
						if ("1".equals(json.get("result").toString())) {
							mPrefs.edit().putString("lang_id",
									DeviceInformation.getCurrentLangId()).commit();
							
						}
					}
					// Runs whenever a response body was read, whatever the result value was.
					additionalLogging();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		/**
		 * The notification flags default to true here, while additionalLogging defaults the same
		 * keys to false. The league_flag resource selects the league or team subscribe action.
		 */
		private List<NameValuePair> buildForPost() {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("client_code", getResources().getString(R.string.app_name).toLowerCase()));
			nameValuePairs.add( new BasicNameValuePair("team_code",
					mPrefs.getString("teamEntry", null)));
			nameValuePairs.add(new BasicNameValuePair("init_platform","1"));
			nameValuePairs.add(new BasicNameValuePair("subscription_id",
					mPrefs.getString("subscriber_id", null)));
			nameValuePairs.add(new BasicNameValuePair("registration_id",
					mPrefs.getString("registration_id", null)));
			nameValuePairs.add(new BasicNameValuePair("sub_goals", mPrefs
					.getBoolean("noti1", true) ? "1" : "0"));
			nameValuePairs.add(new BasicNameValuePair("sub_game_summary",
					mPrefs.getBoolean("noti3", true) ? "1" : "0"));
			nameValuePairs.add(new BasicNameValuePair("sub_end_period_summary",
					mPrefs.getBoolean("noti2", true) ? "1" : "0"));
			nameValuePairs.add(new BasicNameValuePair("sub_league_promos",
					mPrefs.getBoolean("noti4", true) ? "1" : "0"));
			nameValuePairs.add(new BasicNameValuePair("lang_id",
					DeviceInformation.getCurrentLangId()));
			String flag = getResources().getString(
					R.string.league_flag);
			if ("1".equals(flag)) {
				nameValuePairs.add(new BasicNameValuePair("action",
						"subscribe_to_league"));
			} else {
				nameValuePairs.add(new BasicNameValuePair("action",
						"subscribe_to_team"));
			}
			return nameValuePairs;
		}
	}

	public static Activity getInstance() {
		return splashActivity;
	}

	public SharedPreferences getShare() {
		return mPrefs;
	}

	/**
	 * Launches only while the timer is NEW or sleeping (TIMED_WAITING). Interrupting the sleeping
	 * timer sends it to its catch, so it finishes without starting a second MainActivity. In other
	 * states the timer has already launched or is about to, so nothing happens; for example, a tap
	 * at two seconds interrupts the timer and launches once.
	 */
	private void launchApp() {
		Log.e("Thread Status", splashTimer.getState().toString());
		if (splashTimer.getState() == Thread.State.NEW) {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		} else if (splashTimer.getState() == Thread.State.TIMED_WAITING) {
			try {
				splashTimer.interrupt();
				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				Log.i("thread",
						"tap screen ,app run,remove the splash images");
			} finally {
				finish();
			}
		}
	}

	/**
	 * Sleeps 5000 ms and then starts MainActivity. An interrupt from launchApp skips the start,
	 * and the finally block finishes the splash in both cases.
	 */
	private void runIntentByThread() {
		splashTimer = new Thread() {
			@Override
			public void run() {
				try {
					sleep(5000);
					Intent intent = new Intent(SplashActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} catch (InterruptedException e) {
					Log.i("Thread", "thread is interrupted!");
				} finally {
					finish();
				}
			}
		};
		splashTimer.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_splash, menu);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		
		// A tap calls both onDown and onSingleTapUp. The state check in launchApp keeps the second
		// call from launching again once the timer has left TIMED_WAITING.
		launchApp();
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		 launchApp();
      
		return false;
	}
	/**
	 * Sends the subscription URL and stores response_data.subscription_id in the default
	 * preferences under "subscriber_id". Later code treats any non-empty stored value as
	 * subscribed.
	 */
	class AdditionalLoggingAsync extends AsyncTask<String, Integer, String>
	{

	    @Override
	    protected String doInBackground(String... params) {

	        HttpPost request = new HttpPost(params[0]);
	        DefaultHttpClient httpClient = new DefaultHttpClient();
	try {
	    HttpResponse httpResponse = httpClient
				.execute(request);
		
		InputStream stream = httpResponse.getEntity().getContent();
		if (stream != null) {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(stream));
			JsonParser parser = new JsonParser(); 
			JsonObject json = (JsonObject) parser.parse(reader);
			JsonObject newJO = json.getAsJsonObject("response_data");
			// toString keeps Gson's JSON form, so a string id is stored with its surrounding
			// quotes while a numeric id is stored as plain digits.
			String subscriptionId = newJO.get("subscription_id").toString();
			PreferenceManager.getDefaultSharedPreferences(SplashActivity.this)
					.edit().putString("subscriber_id", subscriptionId).commit();
			
			System.out.println("Response additional Logging : "+PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getString("subscriber_id", "0"));

	    }
	} catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        httpClient.getConnectionManager().shutdown();
	    }
		return "";

	}

	}
	/**
	 * Builds a query string on the notification server URL from the stored registration id,
	 * subscriber id, team code, league, season and tournament ids, player ids and notification
	 * flags, then posts it on a background task. Any exception while building it is printed and
	 * ignored.
	 */
	private void additionalLogging(){
			try{
				System.out.println("Inside Additional Logging");
				String aRegistrationid = mPrefs.getString("registration_id", "");
				if(aRegistrationid == null)
					aRegistrationid = "";
				String aSubsriptionId = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getString("subscriber_id", "");
				if(aSubsriptionId == null)
						aSubsriptionId = "";	
		 		String aClientCode = getResources().getString(R.string.client_code).toLowerCase();
				if(aClientCode == null )
					aClientCode = "";
				// The team code comes from the "noti0" setting and defaults to "0" when it is
				// unset.
				String aTeamCode  = mPrefs.getString("noti0", "0");
				int iLeagueId = mPrefs.getInt(LEAGUE_ID,0);
				int iSeasonsId = mPrefs.getInt(SEASON_ID,0);
				int iTournamentId = mPrefs.getInt(TOURNAMENT_ID,0);
				System.out.println(" Player 1 : "+PreferenceManager.getDefaultSharedPreferences(
						SplashActivity.this).getString("kPlayerName1", "")+" Player 2 : "+PreferenceManager.getDefaultSharedPreferences(
						SplashActivity.this).getString("kPlayerName2", "")+" Player 1 id : "+PreferenceManager.getDefaultSharedPreferences(
						SplashActivity.this).getString("kPlayerId1", "")+" Player 2 id : "+PreferenceManager.getDefaultSharedPreferences(
						SplashActivity.this).getString("kPlayerId2", "")+" Team Code : "+ PreferenceManager.getDefaultSharedPreferences(
							SplashActivity.this).getString("noti0", "")+" Team : "+PreferenceManager.getDefaultSharedPreferences(
							SplashActivity.this).getString("teamEntry", ""));
				String appVersion = "2.1.1";
				boolean booleanSubGameSummary = mPrefs.getBoolean("noti3", false);
				boolean booleanSubEndPeriodSummary = mPrefs.getBoolean("noti2", false);
				boolean booleanSubLeaguePromos = mPrefs.getBoolean("noti4", false);
				boolean booleanGoalNotification = mPrefs.getBoolean("noti1",false);
				// The language here comes from the language_flag resource, not from the device
				// language that PostLangId2ServerTask sends.
				String aLanguageId = getResources().getString(R.string.language_flag);
				
		int aSubGameSummary,aSubEndPeriodSummary,aSubLeaguePromos,aGoalNotification;
		// Each flag is sent as 1 when true and 0 when false; for example, goals on and promos off
		// gives sub_goals=1 and sub_league_promos=0.
		if(booleanSubGameSummary)
			aSubGameSummary = 1;
		else
			aSubGameSummary =0;
					
		if(booleanSubEndPeriodSummary)
			aSubEndPeriodSummary = 1;
		else
			aSubEndPeriodSummary =0;
		
		if(booleanSubLeaguePromos)
			aSubLeaguePromos = 1;
		else
			aSubLeaguePromos =0;
		if(booleanGoalNotification)
			aGoalNotification = 1;
		else
			aGoalNotification = 0;
		
		String aplayer1Id = mPrefs.getString("kPlayerId1", "");
		if(aplayer1Id == null)
			aplayer1Id = "";
		String aPlayer2Id = mPrefs.getString("kPlayerId2", "");
		if(aPlayer2Id == null)
			aPlayer2Id = "";
		String url = getResources().getString(R.string.noti_server_url) + "?action=subscribe_to_league"+
				     "&client_code="+aClientCode+
				     "&init_platform=1"+ 
				     "&lang_id="+aLanguageId+ 
				     "&league_id="+iLeagueId+
				     "&sub_end_period_summary="+aSubEndPeriodSummary+
				     "&sub_game_summary="+aSubGameSummary+
				     "&sub_goals="+aGoalNotification+
				     "&sub_league_promos="+aSubLeaguePromos+
				     "&team_code="+aTeamCode+
				     "&subscription_id="+aSubsriptionId+
				     "&registration_id="+aRegistrationid+
				     "&tournament_id="+iTournamentId +
				     "&season_id="+iSeasonsId+
				     "&app_version="+appVersion +
					 "&player_1_id="+aplayer1Id+
				     "&player_2_id="+aPlayer2Id;
				System.out.println("Additional Logging url : "+url);
				   new AdditionalLoggingAsync().execute(new String[] { url });	
		}
		catch(Exception e)
		{
			System.out.println("EEEXception : "+e.getMessage());			
			e.printStackTrace();   
		}
		
	}
	private void checkForCrashes() {
		try {
			// Loads a crash-reporting class by name and calls its register(Context, String) with
			// the app_id resource. Any failure, such as the class being absent, is silently
			// ignored, so crash reporting is optional.
			Class<?> crashManagerClass = Class.forName("net.hockeyapp.android.CrashManager");
			if (crashManagerClass != null) {
				Method method = crashManagerClass.getMethod("register", Context.class,
						String.class);
				method.invoke(crashManagerClass.newInstance(), SplashActivity.this,
						getString(R.string.app_id));
			}
		} catch (Exception e) {
		}
	}
	// Falls back to the next lower density's image, and finally to the default one.
	private String getLowerDensityPic(String density) {
		String picStr = null;
		String lowerDensity = null;
		// Steps down one density per call and recurses while the entry is empty. For example, on
		// an xhdpi device with no "hdpi" entry but an "mdpi" entry, xhdpi tries hdpi, finds it
		// empty, then tries mdpi and returns it. ldpi and any unrecognised density return the
		// "default" entry, which ends the recursion.
		if ("xxhdpi".compareToIgnoreCase(density) == 0) {
			picStr = densityMap.get("xhdpi");
			lowerDensity = "xhdpi";
		} else if ("xhdpi".compareToIgnoreCase(density) == 0) {
			picStr = densityMap.get("hdpi");
			lowerDensity = "hdpi";
		} else if ("hdpi".compareToIgnoreCase(density) == 0) {
			picStr = densityMap.get("mdpi");
			lowerDensity = "mdpi";
		} else if ("mdpi".compareToIgnoreCase(density) == 0) {
			picStr = densityMap.get("ldpi");
			lowerDensity = "ldpi";
		} else {
			return densityMap.get("default");
		}
		if (TextUtils.isEmpty(picStr))
			return getLowerDensityPic(lowerDensity);
		return picStr;
	}


}
