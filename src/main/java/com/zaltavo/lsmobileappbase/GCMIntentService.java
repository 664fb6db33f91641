/*
 * Handles incoming push messages. The message extra is parsed as a JSON object, and the value of
 * its last entry becomes the new_data_since value. A GET request built from resource strings and
 * saved preferences then fetches the matching notifications from the server. The parsed batch is
 * posted at once, or queued in the application's shared notiList when the current hour is outside
 * the user's chosen hours. The alarm receiver later drains that queue when isDisplayOrPreference
 * allows, so both paths use the same hour check and the same notifyUser routine.
 */
package com.zaltavo.lsmobileappbase;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zaltavo.lsmobileappbase.gcm.LSNotification;
import com.zaltavo.lsmobileappbase.gcm.LSNotificationJSON;
import com.zaltavo.lsmobileappbase.gcm.NotificationDetails;
import com.zaltavo.lsmobileappbase.gcm.NotificationDetailsActivity;
import com.zaltavo.lsmobileappbase.utils.DeviceInformation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends IntentService {
	
	/**
	 * Query parameter name appended to the request URL along with the value taken from the push
	 * message.
	 */
	private static final String NEW_DATA_SINCE = "new_data_since";

	private static final String TAG = "GCMIntentService";
	
	/**
	 * Application instance that owns the queue of held batches; it is looked up the first time a
	 * batch must be held and reused afterwards.
	 */
	private LSMobileApp mAppState;
	
	/**
	 * Public so the application can register it for its repeating alarm broadcast.
	 */
	public BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		// the hourly "com.zaltavo.lsmobile" broadcast: show the held notifications once the hours allow
		@Override
		public void onReceive(Context context, Intent intent) {
			// Passing null is harmless because isDisplayOrPreference only reads preferences and
			// the clock, never the batch argument.
			if (isDisplayOrPreference(context, null)) {
				// Holding the list's own lock blocks the service's add calls during the loop, so a
				// batch added mid-drain cannot be wiped by the clear without being posted.
				synchronized (LSMobileApp.getInstance().notiList) {
					for (LSNotificationJSON notiJSON : LSMobileApp.getInstance().notiList) {
						notifyUser(context, notiJSON);
					}
					LSMobileApp.getInstance().notiList.clear();
				}
			}
		}
	};
	
	/**
	 * Assigned on each server pull to the private "LSMobile" preferences, from which the
	 * registration id is read.
	 */
	public SharedPreferences mPrefs;

	/**
	 * The name given to IntentService only labels its worker thread.
	 */
	public GCMIntentService() {
		super(SplashActivity.SENDER_ID);
	}

	/**
	 * 收到GCM消息后，首先取得payload中的new_data_since的value，包含了进行查询数据库新增加了未读取数据的开始时间.
	 * 
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// NEW_DATA_SINCE是new_data_since
		Bundle extras = intent.getExtras();
		
		System.out.println("Received message : "+(extras != null ? extras.get("message") : null));
		// Stays null when there is no message extra, so the query then carries the literal text
		// null.
		String text = null;
		// 得到new_data_since的value
		if (extras != null) {
			if (extras.get("message") != null) {
				JsonParser parser = new JsonParser();
				JsonObject json = (JsonObject) parser.parse((extras
						.get("message")).toString());
				Set<Map.Entry<String, JsonElement>> set = json.entrySet();
				Iterator<Map.Entry<String, JsonElement>> iter = set.iterator();
				// Each entry overwrites text, so only the last entry in iteration order counts;
				// JsonElement.toString keeps JSON quoting, so {"k":"5"} yields "5" with its
				// quotes.
				while (iter.hasNext()) {
					Map.Entry<String, JsonElement> entry = iter.next();
					Log.i(TAG, entry.getValue().toString());
					text = entry.getValue().toString();
				}
			}

		}
		
		System.out.println(TAG + NEW_DATA_SINCE + ":" + text);
		
		
		// Displays a notification in the notification bar. 传入两个参数一个是Context，一个是HTTP取数据的new_data_since的value.
		generateNotification(this.getApplicationContext(), text);
	}

	/**
	 * Issues a notification to inform the user that the data is updated since
	 * last user check.
	 */
	private void generateNotification(Context context, String value) {
		// 这两个参数一个是Context，一个是HTTP取数据的new_data_since的value.
		// make the HTTP request to LS to the data based on new_data_since
		pullDataFromServer(context, value);
	}

	/**
	 * Pull the data from server based on the new_data_since attribute
	 * @param context
	 * @param value
	 */
	// {noti_server_url}?action=list_notifications&subscription_id={subscription_id}&client_code={client_code}&lang_id={lang_id}&new_data_since={new_data_since}&registration_id={registration_id}
	private void pullDataFromServer(Context context, String value) {

		// One client per pull; the finally block shuts down its connection manager whether the
		// request succeeds or throws.
		DefaultHttpClient defaultHttpClient=new DefaultHttpClient();
		
		//这里就是JSON数据结构中对应的对象
		LSNotificationJSON notiJSON = new LSNotificationJSON();

		// Any exception from building the URL, sending the request or parsing is caught below and
		// only printed, so that message produces nothing shown or held.
		try {
        	String host = getResources().getString(R.string.noti_server_url);
        	
        	String param1 = "action=list_notifications";

	        	String langId = "lang_id=" + DeviceInformation.getCurrentLangId();
	        	
	        	String clientCode = "client_code=" + getResources().getString(R.string.app_name).toLowerCase();
	        	
	        	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	        	// Subscriber id comes from the default preferences, while the registration id
	        	// below comes from the "LSMobile" file.
	        	String subscriptionId =  "subscription_id=" + preferences.getString("subscriber_id", null).trim();
	        
	        	mPrefs =  getSharedPreferences("LSMobile", android.content.Context.MODE_PRIVATE);
		        String registration = mPrefs.getString("registration_id", "");
		        String registrationId = "registration_id=" + registration;
	        
	        //最终拼接好的URL
	        
	        String fullPathStr = host + "?" + param1 + "&" + subscriptionId + "&" + clientCode + "&" + langId + "&" + NEW_DATA_SINCE + "=" + value + "&" + registrationId;
	        
	        
			System.out.println("After notification Url: "+fullPathStr);
			Log.i(TAG, fullPathStr);
        		      
			URL url = new URL(fullPathStr);//得到URL对象
			// The multi-argument URI constructor quotes characters that are illegal in a URI, such
			// as spaces in the query, which a plain new URI(fullPathStr) would reject.
			URI uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null);//得到URI对象
			HttpGet httpGet = new HttpGet(uri);//new一个HttpGet对象
			HttpResponse httpresponse = defaultHttpClient.execute(httpGet);//用Client去Get HttpRespose对象
			InputStream inputStream = httpresponse.getEntity().getContent();
			
			if(inputStream != null){
				Gson gson=new Gson();
				BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
				//最顶层的Json对象
				JsonObject jsonObjRecv = (JsonObject) new JsonParser().parse(bufReader);
				//得到Result项的值
				String result = jsonObjRecv.get("result").toString();
				// The result is compared as JSON text, so only an unquoted number 1 matches; a
				// string "1" reads as "1" with quotes and fails.
				if("1".equals(result)){
					try {
						System.out.println("URL Response :"+jsonObjRecv);
						// On any other result or a parse failure, notiJSON stays the empty object
						// created above and still goes on to be shown or held.
						notiJSON = gson.fromJson(jsonObjRecv.getAsJsonObject("response_data"), new TypeToken<LSNotificationJSON>() {}.getType());
					} catch (Exception e) {
						e.printStackTrace();
						Log.i(TAG, "parse DATA error!");
					}
				}
				
				// 在允许的时间段内直接显示通知，否则加入预置列表
				if(isDisplayOrPreference(context, notiJSON)){
					Log.i(TAG, "notify notification");
					notifyUser(context, notiJSON);
				}else{
					Log.i(TAG, "preference notification");
					
					// Reuses the instance cached by an earlier pull on this service object;
					// otherwise fetches and caches it.
					if(mAppState != null){
						mAppState.notiList.add(notiJSON);
					}else{
						mAppState = LSMobileApp.getInstance();
						mAppState.notiList.add(notiJSON);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			defaultHttpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Shows one system notification for each notification in the received data.
	 * 
	 * @param notiJSON
	 */
	public void notifyUser(Context context, LSNotificationJSON notiJSON) {
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		System.out.println("Notifying user......");
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 循环添加notification
		for (int i = 0; i < notiJSON.getNotifications().size(); i++) {
			LSNotification bean = notiJSON.getNotifications().get(i);
			NotificationDetails notiDetails = bean.getPayload();
			// Only logs the timestamp converted to local time; the converted value is not used
			// further.
			Log.i(TAG, bean.convertUTC2LocalTime(bean.getTs()).toString());
			String title = notiDetails.getTitle();

			Random r = new Random();
			// 随机生成一个id用做notification的id
			final int id = r.nextInt(1000000);
			Notification notification = new Notification(icon,
					notiDetails.getText(), when);
			// Auto-cancel removes the notification once tapped; sound and vibration use the system
			// defaults.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// 配置Intent信息
			Intent notificationIntent = configIntent(context, notiDetails);

			// The random id serves as both request code and notify id, so each entry gets its own
			// PendingIntent with its own extras and does not replace an earlier notification
			// unless two ids happen to match.
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					id, notificationIntent, 0);
			notification.contentIntent = contentIntent;

			notification.setLatestEventInfo(context, title,
					notiDetails.getText(), contentIntent);

			try {
				mNotificationManager.notify(id, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据是否勾选时间段来判断是否添加到预置列表或者直接显示通知.
	 * 
	 * @param notiJSON
	 * @return
	 */
	public static boolean isDisplayOrPreference(Context context, LSNotificationJSON notiJSON) {

		// Defaults to showing; the hour check runs only when noti5 is unchecked.
		boolean isDisplay = true;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// 当noti5被勾选，表示“any time”(任意时间，则表示显示)
		boolean _anytime = preferences.getBoolean("noti5", true);
		if (!_anytime) {
			// The value is an hour range such as "8 - 22"; splitting at the dash gives start 8 and
			// end 22.
			String _time = context.getSharedPreferences("LSMobile", Context.MODE_PRIVATE).getString("noti7", "0 - 24");
			// get start/end hour
			String[] timeArray = _time.split("-");
			int timeStart = Integer.parseInt(timeArray[0].trim());
			int timeEnd = Integer.parseInt(timeArray[1].trim());
			// An end past 24 rolls into the next day, e.g. "20 - 30" becomes start 20, end 6,
			// which the wrapped branch below handles.
			if (timeEnd > 24) {
				timeEnd -= 24;
			}
			// Formatter for current date
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			// 记录当前时间
			Log.i(TAG, "current date:" + formatter.format(new Date()));
			int currHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			Log.i(TAG, "current hour:" + currHour);

			// Same-day window, end exclusive: for 8 - 22, hour 21 shows and hour 22 is held.
			if (timeEnd > timeStart) {
				if (timeStart <= currHour && currHour < timeEnd) {
					isDisplay = true;
				} else {
					isDisplay = false;
				}
			} else if (timeEnd < timeStart) {
				if (timeEnd <= currHour && currHour < timeStart) {
					isDisplay = false;
				} else {
					isDisplay = true;
				}
			} else {
				// Equal start and end, e.g. 8 - 8, counts as the whole day.
				isDisplay = true;
			}
		}
		return isDisplay;
	}

	/**
	 * Builds the intent that opens the details screen; href is added only when non-blank, and the
	 * title and text only when non-null.
	 */
	private Intent configIntent(Context context, NotificationDetails notiDetails) {

		Intent notificationIntent = new Intent(context,
				NotificationDetailsActivity.class);
		// 在新的任务中启动Activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("hasNoti", true);
		// 判断是否UrL是否为空，为空则不put
		if (notiDetails != null && notiDetails.getUrl() != null && !"".equals(notiDetails.getUrl().trim())) {
			notificationIntent.putExtra("href", notiDetails.getUrl());
		}
		if (notiDetails != null && notiDetails.getTitle() != null) {
			notificationIntent.putExtra("notiTitle", notiDetails.getTitle());
		}
		if (notiDetails != null && notiDetails.getText() != null) {
			notificationIntent.putExtra("notiText", notiDetails.getText());
		}
		return notificationIntent;
	}
}
