/*
 * Application subclass holding state shared by screens and services: the queue of held
 * notification batches, cached feed data, and the tournament list with its selection. getInstance
 * returns the object stored in onCreate, so it is null until the application has been created.
 * initAlarmManager schedules an hourly broadcast and registers the push service's receiver for it,
 * which posts held batches once the allowed hours arrive.
 */
package com.zaltavo.lsmobileappbase;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zaltavo.lsmobileappbase.beans.LSMobileXMLFeedBean;
import com.zaltavo.lsmobileappbase.beans.Tournament;
import com.zaltavo.lsmobileappbase.gcm.LSNotificationJSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LSMobileApp extends Application {
	
	private static LSMobileApp mAppState;
	
	public List<Integer> mTabStates = new ArrayList<Integer>();
	
	/**
	 * Synchronized because the push service adds to it while the alarm receiver iterates and
	 * clears it under the list's lock.
	 */
	public List<LSNotificationJSON> notiList = Collections.synchronizedList(new ArrayList<LSNotificationJSON>());
	
	public boolean beta = false;
	
	//缓存各个页面的信息
	public LSMobileXMLFeedBean mXMLInfo;
	
	//定时发送广播的AlarmManager
	public AlarmManager mAlarmManager;
	public PendingIntent mPendingIntent;
	
	//Tournament列表
	public List<Tournament> mTournamentsList = new ArrayList<Tournament>();
	public int mTournamentSelIndex = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		mAppState = this;
	}
	
	public static synchronized LSMobileApp getInstance() {
        return mAppState;
    }
	
	//初始化AlarmManager
	public void initAlarmManager() {
        // The null check makes later calls do nothing, so no second alarm is scheduled and the
        // receiver is not registered again.
        if (mAlarmManager == null) {
        	mAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent();
            intent.setAction("com.zaltavo.lsmobile");
        	mPendingIntent = PendingIntent.getBroadcast(LSMobileApp.this, 0, intent, 0);  
            // start right away, then repeat every hour
            mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, AlarmManager.INTERVAL_HOUR, mPendingIntent);
            registerReceiver(new GCMIntentService().alarmReceiver, new IntentFilter("com.zaltavo.lsmobile"));
        }
    }

}
