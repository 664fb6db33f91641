/*
 * Registers and unregisters a device registration id with the notification server by posting
 * form-encoded parameters and reading a JSON reply. register and unregister both take the URL from
 * SplashActivity.SERVER_URL, falling back to a string resource when it is null, and then call
 * post; register retries on IOException with growing delays, while unregister tries once. post
 * returns true only when the server answers 200 with result 1, and on that path it also stores the
 * returned subscription id. GCMRegistrar's registered-on-server flag is updated from these
 * results.
 */
package com.zaltavo.lsmobileappbase.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltavo.lsmobileappbase.R;
import com.zaltavo.lsmobileappbase.SplashActivity;
import com.zaltavo.lsmobileappbase.utils.InputStreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public final class ServerUtilities {
	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();
	private static final String TAG = "ServerUtilities";

	SharedPreferences mPref;

    public static boolean register(final Context context, final String regId) {
        String serverUrl = SplashActivity.SERVER_URL ;

        if(serverUrl == null){
            serverUrl = context.getResources().getString(R.string.noti_server_url);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("init_registration_id", regId);
        params.put("client_code", context.getResources().getString(R.string.app_name));
        
        // A league_flag of "1" subscribes to the league; any other value, including empty,
        // subscribes to the team.
        String flag = context.getResources().getString(R.string.league_flag);
        String action = null;
        if ("1".equals(flag))
        action = "subscribe_to_league";
        else
        action = "subscribe_to_team";

        params.put("action", action);
            
        // The first delay is 2000 ms plus up to 999 ms of jitter, so the four sleeps between five
        // attempts last about 2–3 s, 4–6 s, 8–12 s and 16–24 s.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
            
        // Once GCM returns a registration id, we need to register on our server
        // As the server might be down, we will retry it a couple
        // times.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
            // Only an IOException leads to a retry; a post that completes, whether true or false,
            // ends the loop at once and records that result.
            boolean isPostSuccess = post(context, serverUrl, params);
            GCMRegistrar.setRegisteredOnServer(context, isPostSuccess);
    		return isPostSuccess;
            } catch (IOException e) {
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Restores the interrupt status so callers can still see it, then gives up
                    // without updating the registered flag.
                    Thread.currentThread().interrupt();
                    return false;
                }
                backoff *= 2;
            } 
        }
        // Reached only after the fifth IOException; the attempt count is formatted into the logged
        // message.
        String message = context.getString(R.string.server_register_error, MAX_ATTEMPTS);
        Log.i(TAG, message);
        return false;

    }
    

    /**
     * Unregister this account/device pair within the server.
     *
     */
    public static void unregister(final Context context, final String regId) {
        String serverUrl = SplashActivity.SERVER_URL ;

        if(serverUrl == null){
            serverUrl = context.getResources().getString(R.string.noti_server_url);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("registration_id", regId);
        params.put("action", "unsubscribe");
        try {
            boolean isPostSuccess = post(context, serverUrl, params);
            if (isPostSuccess) {
                // The registered flag is cleared only after a successful post; on failure it keeps
                // its previous value.
                GCMRegistrar.setRegisteredOnServer(context, false);
            }
            String message = isPostSuccess ? context.getString(R.string.server_unregistered)
                    : context.getString(R.string.server_unregister_error, "response error");
            Log.i(TAG, message);            
        } catch (IOException e) {
            String message = context.getString(R.string.server_unregister_error, e.getMessage());
            Log.i(TAG, message);
        }
    }

    
    private static boolean post(Context context, String endpoint, Map<String, String> params) throws IOException { 
        
	    URL url;
	    try {
	        url = new URL(endpoint);
	    } catch (MalformedURLException e) {
	        // A malformed URL comes out as an unchecked exception, so register's IOException retry
	        // does not catch it.
	        throw new IllegalArgumentException("invalid url: " + endpoint);
	    }
	    StringBuilder bodyBuilder = new StringBuilder();
	    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
	        // constructs the POST body using the parameters
	    while (iterator.hasNext()) {
	        Map.Entry<String, String> param = iterator.next();
	        String value = param.getValue();
	        // Values are URL-encoded as UTF-8 but keys are not, and pairs follow HashMap order, so
	        // action=unsubscribe and registration_id=abc may appear in either order.
	        bodyBuilder.append(param.getKey()).append('=').append(value == null ? null : URLEncoder.encode(value, "UTF-8"));
	        if (iterator.hasNext()) {
	            bodyBuilder.append('&');
	        }
	    }
	    String body = bodyBuilder.toString();
	    byte[] bytes = body.getBytes();
	    HttpURLConnection conn = null;
        boolean isPostSuccess = false;
        
	    try {
	        conn = (HttpURLConnection) url.openConnection();
	        conn.setDoOutput(true);
	        conn.setUseCaches(false);
	        // Fixed-length streaming needs the exact byte count, so the body is turned into bytes
	        // before the connection opens.
	        conn.setFixedLengthStreamingMode(bytes.length);
	        conn.setRequestMethod("POST");
	        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
	        OutputStream out = conn.getOutputStream();
	        out.write(bytes);
	        out.close();
	        int status = conn.getResponseCode();
	        if (status == HttpURLConnection.HTTP_OK) {
	        	
	        	
	        	String myRESPO = InputStreamUtils.InputStreamTOString(conn.getInputStream());
		    		    
	        	JSONObject jsonObj = new JSONObject(myRESPO);
	    		// getInt and getJSONObject throw JSONException when a key is missing, and the
	    		// catch-all below turns that into a false result rather than a retry.
	    		int resultCode = jsonObj.getInt("result");
	    		JSONObject temp = jsonObj.getJSONObject("response_data");
	    		String sub_ID = String.valueOf(temp.getInt("subscription_id"));
	    		System.out.println("Subscription Id for 1st Time : "+sub_ID);
	    		
	    		if(myRESPO != null && resultCode == 1)
	    		{
	    			Log.i(TAG,sub_ID);
	    			if(sub_ID != null && !"".equals(sub_ID)){
	    				// A subscription id of "0" removes the stored subscriber_id; any other
	    				// value is saved there and in SplashActivity.SubscriptionId.
	    				if("0".equals(sub_ID)){
			    			PreferenceManager.getDefaultSharedPreferences(context).edit()
			    				.remove("subscriber_id").commit();
		    			}else{
		    				SplashActivity.SubscriptionId = sub_ID;
		    				PreferenceManager.getDefaultSharedPreferences(context).edit()
		    					.putString("subscriber_id",sub_ID).commit();
		    			}    					
		    		}
	    			isPostSuccess = true; 
	    		}else{
	    			if(myRESPO == null){
	    			Log.i(TAG,"JSON null");
	    			}
                    Log.i(TAG,"response error");
	            isPostSuccess = false; 
	    		}
        
	        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

	        String readLine;
	        StringBuffer response = new StringBuffer();
	        while ((readLine = reader.readLine()) != null) {
	        	Log.i(TAG,"Inside the while loop");
	              response.append(readLine);
	              JsonParser parser = new JsonParser();
	              JsonObject resObj = (JsonObject) parser.parse(response.toString());
	        }
	        } else {
	            isPostSuccess = false;
	            // A non-200 status is thrown as IOException so that register retries it.
	            throw new IOException("Post failed with error code " + status);
	        }
	        
	    } catch (IOException e) {
	    	// Rethrown so that IOExceptions skip the catch-all below, which swallows every other
	    	// exception and returns false.
	    	throw e;
	    } catch (Exception e) {
	    	isPostSuccess = false;
	    	e.printStackTrace();
	    } finally {
	        if (conn != null) {
	            conn.disconnect();
	        }
	    }
	    
	    
	    return isPostSuccess;
	}
}
