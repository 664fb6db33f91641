/*
 * Turns JSON into objects of a caller-given class with Gson, reading it from bundled assets, from
 * an HTTP GET to SERVER_URL, or from a supplied stream. Each reader first parses the whole text
 * into a JsonObject, so input whose top level is not an object fails with a ClassCastException,
 * and then maps that tree onto the class. Two helpers read a stream or a reader fully into a
 * string.
 */
package com.zaltavo.lsmobileappbase.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class APIHelper {

	public final static String SERVER_URL = "http://www.api-host.example";

	// Reads the "games" object from the bundled test asset
	public static <T> T getDataFromLocal(Context context, Class<T> clazz)
			throws Exception {
		InputStream is = context.getAssets().open("test.txt");
		if (is != null) {
			try {
				Gson gson = new Gson();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				JsonParser parser = new JsonParser();
				// Only the games member of the top-level object is mapped; if it is absent,
				// getAsJsonObject returns null and Gson returns null for it.
				JsonObject gamesJson = ((JsonObject) parser.parse(reader))
						.getAsJsonObject("games");
				return gson.fromJson(gamesJson, clazz);
			} finally {
				// The asset stream is closed in finally, whether parsing succeeds or throws.
				is.close();
			}
		}
		return null;
	}
	
	public static <T> T getDataFromLocalByName(Context context, Class<T> clazz, String name)
			throws Exception {
		AssetManager am = context.getAssets();
		InputStream is = am.open(name);
		if (is != null) {
			try {
				Gson gson = new Gson();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				JsonParser parser = new JsonParser();
				JsonObject jsonObj = (JsonObject) parser.parse(reader);
				return gson.fromJson(jsonObj, clazz);
			} finally {
				is.close();
			}
		}
		return null;
	}

	public static <T> T getDataFromServer(Context context, Class<T> clazz) throws Exception {
        DefaultHttpClient httpClient = new DefaultHttpClient();
		URL url = new URL(SERVER_URL);
		// The multi-argument URI constructor quotes characters that are illegal in a URI, so the
		// path and query are encoded before the request is built.
		URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
				url.getQuery(), null);

		// Prepare a request object
		HttpGet method = new HttpGet(uri);

		try {
			HttpResponse response = httpClient.execute(method);
			InputStream stream = response.getEntity().getContent();
			
			if (stream != null) {
				Gson gson = new Gson();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(stream));
				JsonParser parser = new JsonParser();
				JsonObject jsonObj = (JsonObject) parser.parse(reader);
				// The body is parsed inside the try so it is fully read before the finally shuts
				// the connection manager down.
				return gson.fromJson(jsonObj, clazz);
			}
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	public static <T> T convert(InputStream is, Class<T> clazz)
			throws Exception {
		if (is != null) {
			Gson gson = new Gson();

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			JsonParser parser = new JsonParser();
			JsonObject jsonObj = (JsonObject) parser.parse(reader);
			// The stream is closed once the parser has read it, before the tree is mapped.
			is.close();
			return gson.fromJson(jsonObj, clazz);
		}
		return null;
	}


	public static String convertStreamToString(InputStream is) {
		String retStr = null;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int count = -1;
		try {
			// Copies in 4096-byte chunks until read returns -1, then decodes the whole buffer as
			// UTF-8 at once so multibyte characters split across chunks stay intact; the stream is
			// left open for the caller, and any exception yields null.
			while ((count = is.read(data, 0, 4096)) != -1)
				outStream.write(data, 0, count);
			retStr = new String(outStream.toByteArray(),"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}

	public static String convertReaderToString(BufferedReader reader) {
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line gets a "\n", so line endings become newlines and the result ends with
				// one even if the source did not; on IOException the lines read so far are
				// returned.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

}
