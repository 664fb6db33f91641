/*
 * Stand-in for LSMobile's backend servers, which cannot be reached from here: the configuration feed
 * (config.xml), the tournament list (tournaments.xml), the notification server (mobile/app/index.php),
 * the score data feed (feed/games.json), the RSS feeds, the images and the team roster / game summary
 * web pages. One small HTTP server on localhost (default port 8089, the port the app's settings name).
 *
 * It serves from the data files in stubs/data (another folder with -Dlsbackend.data=DIR); "${base}" in
 * them becomes this server's address. Subscriptions, followed players and notifications are kept in
 * memory. Games in games.json carry a day_offset (-1, 0, +1) from the date the server runs on.
 *
 * Alone:     java -cp <gson jar> stubs/lsbackend/StandInBackend.java [port]
 * In tests:  StandInBackend.start(8089); ... StandInBackend.stop();
 */
package lsbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInBackend implements HttpHandler {

	public static final int DEFAULT_PORT = 8089;

	/** The app's client_code (R.string.client_code), the only client the score feed serves. */
	private static final String CLIENT_CODE = "lsmobile";

	private static StandInBackend sRunning;
	private static boolean sVerbose = false;

	/** One subscription of the notification server: the choices last posted, the followed players and the notifications stored for it. */
	private static class Subscription {
		final int id;
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		final Set<String> players = new LinkedHashSet<String>();
		final List<JsonObject> notifications = new ArrayList<JsonObject>();

		Subscription(int id) {
			this.id = id;
		}
	}

	private final File mDataDir;
	private final String mBase;
	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	private final Map<Integer, Subscription> mSubscriptions = new LinkedHashMap<Integer, Subscription>();
	private int mNextSubscriptionId = 1;

	private StandInBackend(int port) throws IOException {
		mDataDir = new File(System.getProperty("lsbackend.data", "stubs/data"));
		if (!new File(mDataDir, "config.xml").isFile()) {
			throw new IOException("no data files in " + mDataDir.getAbsolutePath());
		}
		mBase = "http://localhost:" + port;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this);
		mExecutor = Executors.newCachedThreadPool();
		mServer.setExecutor(mExecutor);
		mServer.start();
	}

	/** Starts the server on the port (a server already running is stopped first, so the state starts empty). */
	public static synchronized void start(int port) throws IOException {
		stop();
		sRunning = new StandInBackend(port);
	}

	public static synchronized void stop() {
		if (sRunning != null) {
			sRunning.mServer.stop(0);
			sRunning.mExecutor.shutdownNow();
			sRunning = null;
		}
	}

	/** Stores a notification for a subscription, as the league's staff would; returns its ts (seconds), or -1 for an unknown subscription. */
	public static synchronized long addNotification(int subscriptionId, String type, String title, String text, String url) {
		if (sRunning == null) {
			throw new IllegalStateException("not started");
		}
		return sRunning.storeNotification(subscriptionId, type, title, text, url, Instant.now().getEpochSecond());
	}

	/** What the server holds for a subscription (the posted fields and "players"), or null. */
	public static synchronized Map<String, String> getSubscription(int subscriptionId) {
		if (sRunning == null) {
			return null;
		}
		synchronized (sRunning) {
			Subscription sub = sRunning.mSubscriptions.get(subscriptionId);
			if (sub == null) {
				return null;
			}
			Map<String, String> copy = new LinkedHashMap<String, String>(sub.fields);
			copy.put("players", String.join(",", sub.players));
			return copy;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		sVerbose = true;
		start(port);
		System.out.println("LSMobile stand-in backend on http://localhost:" + port + "/ (data: "
				+ sRunning.mDataDir.getAbsolutePath() + "); Ctrl-C stops it");
	}

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = readParams(ex);
			if (sVerbose) {
				System.out.println(ex.getRequestMethod() + " " + path + " " + params);
			}
			if (path.equals("/config.xml")) {
				sendFile(ex, "config.xml", "text/xml; charset=utf-8");
			} else if (path.equals("/tournaments.xml")) {
				sendFile(ex, "tournaments.xml", "text/xml; charset=utf-8");
			} else if (path.equals("/mobile/app/index.php") || path.startsWith("/mobile/app/index.php/")) {
				notificationServer(ex, params);
			} else if (path.equals("/feed/games.json")) {
				dataFeed(ex, params);
			} else if (path.startsWith("/images/")) {
				image(ex, path.substring("/images/".length()));
			} else if (path.startsWith("/rss/")) {
				sendFile(ex, "rss/" + path.substring("/rss/".length()), "application/rss+xml; charset=utf-8");
			} else if (path.startsWith("/pages/")) {
				sendFile(ex, "pages/" + path.substring("/pages/".length()), "text/html; charset=utf-8");
			} else if (path.equals("/roster.php")) {
				rosterPage(ex, params);
			} else if (path.equals("/game.php")) {
				gamePage(ex, params);
			} else {
				send(ex, 404, "text/plain", "Not found: " + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "Server error: " + e);
		}
	}

	/** The query's and a form body's fields (a field without '=' counts as empty). */
	private static Map<String, String> readParams(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		InputStream in = ex.getRequestBody();
		parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
		return params;
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (Exception e) {
				params.put(key, value);
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", json.toString());
	}

	// ---- data files ----

	/** A data file of the data folder, or null when there is no such file. */
	private File dataFile(String name) {
		File f = new File(mDataDir, name);
		return f.isFile() ? f : null;
	}

	private String readText(String name) throws IOException {
		File f = dataFile(name);
		if (f == null) {
			throw new IOException("missing data file " + name);
		}
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${base}", mBase);
	}

	private JsonObject readJson(String name) throws IOException {
		return JsonParser.parseString(readText(name)).getAsJsonObject();
	}

	private void sendFile(HttpExchange ex, String name, String type) throws IOException {
		if (dataFile(name) == null) {
			send(ex, 404, "text/plain", "Not found: " + name);
		} else {
			send(ex, 200, type, readText(name));
		}
	}

	/** images/NAME-VARIANT.png: the image of that name, else the one without the last "-part" (logo-OTT-2.png, logo-OTT.png, logo.png). */
	private void image(HttpExchange ex, String name) throws IOException {
		String candidate = name;
		while (true) {
			File f = dataFile("images/" + candidate);
			if (f != null) {
				send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
				return;
			}
			int dash = candidate.lastIndexOf('-');
			int dot = candidate.lastIndexOf('.');
			if (dash < 0 || dot < dash) {
				send(ex, 404, "text/plain", "No image " + name);
				return;
			}
			candidate = candidate.substring(0, dash) + candidate.substring(dot);
		}
	}

	// ---- league data: teams, players, tournaments ----

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private JsonObject team(JsonObject league, String code) {
		for (JsonElement t : league.getAsJsonArray("teams")) {
			if (str(t.getAsJsonObject(), "code").equals(code)) {
				return t.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject player(JsonObject league, String id) {
		for (JsonElement p : league.getAsJsonArray("players")) {
			if (str(p.getAsJsonObject(), "id").equals(id)) {
				return p.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean playsIn(JsonObject team, int tournamentId) {
		for (JsonElement id : team.getAsJsonArray("tournaments")) {
			if (id.getAsInt() == tournamentId) {
				return true;
			}
		}
		return false;
	}

	/** The tournament asked for (tournament_id > 0), 0 when none is asked, -1 when no team plays in it. */
	private int askedTournament(JsonObject league, Map<String, String> params) {
		int id = toInt(params.getOrDefault("tournament_id", ""));
		if (id <= 0) {
			return 0;
		}
		for (JsonElement t : league.getAsJsonArray("teams")) {
			if (playsIn(t.getAsJsonObject(), id)) {
				return id;
			}
		}
		return -1;
	}

	// ---- notification server ----

	private static JsonObject error(String key, String message) {
		JsonObject json = new JsonObject();
		json.addProperty(key, 0);
		json.addProperty("error", message);
		return json;
	}

	/** {"result": 1, key: value} */
	private static JsonObject ok(String key, JsonElement value) {
		JsonObject json = new JsonObject();
		json.addProperty("result", 1);
		json.add(key, value);
		return json;
	}

	private static JsonObject subscriptionData(int id) {
		JsonObject data = new JsonObject();
		data.addProperty("subscription_id", id);
		return data;
	}

	private static String registrationId(Map<String, String> params) {
		String reg = params.getOrDefault("registration_id", "");
		return reg.isEmpty() ? params.getOrDefault("init_registration_id", "") : reg;
	}

	/** The subscription a request names by subscription_id, else by its registration id; null if none. */
	private Subscription findSubscription(Map<String, String> params) {
		String sid = params.getOrDefault("subscription_id", "");
		if (!sid.isEmpty()) {
			return mSubscriptions.get(toInt(sid));
		}
		String reg = registrationId(params);
		if (reg.isEmpty()) {
			return null;
		}
		for (Subscription sub : mSubscriptions.values()) {
			if (reg.equals(sub.fields.get("registration_id"))) {
				return sub;
			}
		}
		return null;
	}

	private void notificationServer(HttpExchange ex, Map<String, String> params) throws IOException {
		String action = params.getOrDefault("action", "");
		if ("list_tournaments".equals(action)) {
			sendFile(ex, "tournaments.xml", "text/xml; charset=utf-8");
			return;
		}
		JsonObject league = readJson("league.json");
		JsonObject answer;
		synchronized (this) {
			if ("subscribe_to_league".equals(action) || "subscribe_to_team".equals(action)) {
				answer = subscribe(params);
			} else if ("unsubscribe".equals(action)) {
				answer = unsubscribe(params);
			} else if ("list_teams".equals(action)) {
				answer = listTeams(league, params);
			} else if ("search_players".equals(action)) {
				answer = searchPlayers(league, params);
			} else if ("subscribe_player".equals(action) || "unsubscribe_player".equals(action)) {
				answer = followPlayer(league, params, "subscribe_player".equals(action));
			} else if ("check_tournament".equals(action)) {
				answer = checkTournament(league, params);
			} else if ("list_notifications".equals(action)) {
				answer = listNotifications(params);
			} else {
				answer = error("result", "unknown action '" + action + "'");
			}
		}
		sendJson(ex, answer);
	}

	/** subscribe_to_league / subscribe_to_team: creates the subscription of a registration id or updates the one named. */
	private JsonObject subscribe(Map<String, String> params) {
		Subscription sub = findSubscription(params);
		if (sub == null) {
			if (!params.getOrDefault("subscription_id", "").isEmpty()) {
				return error("result", "unknown subscription_id");
			}
			if (registrationId(params).isEmpty()) {
				return error("result", "registration_id missing");
			}
			sub = new Subscription(mNextSubscriptionId++);
			mSubscriptions.put(sub.id, sub);
		}
		for (Map.Entry<String, String> e : params.entrySet()) {
			String key = e.getKey();
			if (e.getValue().isEmpty() || key.equals("subscription_id") || key.equals("init_registration_id")) {
				continue;
			}
			if (key.equals("player_1_id") || key.equals("player_2_id")) {
				sub.players.add(e.getValue());
			} else {
				sub.fields.put(key, e.getValue());
			}
		}
		String reg = registrationId(params);
		if (!reg.isEmpty()) {
			sub.fields.put("registration_id", reg);
		}
		return ok("response_data", subscriptionData(sub.id));
	}

	private JsonObject unsubscribe(Map<String, String> params) {
		Subscription sub = findSubscription(params);
		if (sub == null) {
			return error("result", "unknown subscription");
		}
		mSubscriptions.remove(sub.id);
		return ok("response_data", subscriptionData(0));
	}

	/** list_teams: code -> name of the teams of the tournament asked for (all teams when none is asked). */
	private JsonObject listTeams(JsonObject league, Map<String, String> params) {
		int tournament = askedTournament(league, params);
		if (tournament < 0) {
			return error("result", "unknown tournament_id");
		}
		JsonObject teams = new JsonObject();
		for (JsonElement t : league.getAsJsonArray("teams")) {
			JsonObject team = t.getAsJsonObject();
			if (tournament == 0 || playsIn(team, tournament)) {
				teams.addProperty(str(team, "code"), str(team, "name"));
			}
		}
		return ok("teams", teams);
	}

	/** search_players: the players (of the tournament asked for) whose name contains search_name. */
	private JsonObject searchPlayers(JsonObject league, Map<String, String> params) {
		String wanted = params.getOrDefault("search_name", "").trim().toLowerCase();
		int tournament = askedTournament(league, params);
		if (wanted.isEmpty() || tournament < 0) {
			return error("result", wanted.isEmpty() ? "search_name missing" : "unknown tournament_id");
		}
		JsonArray results = new JsonArray();
		for (JsonElement p : league.getAsJsonArray("players")) {
			JsonObject player = p.getAsJsonObject();
			JsonObject team = team(league, str(player, "team_code"));
			String name = (str(player, "first_name") + " " + str(player, "last_name")).toLowerCase();
			if (team != null && name.contains(wanted) && (tournament == 0 || playsIn(team, tournament))) {
				JsonObject r = new JsonObject();
				r.add("id", player.get("id"));
				r.addProperty("first_name", str(player, "first_name"));
				r.addProperty("last_name", str(player, "last_name"));
				r.addProperty("position", str(player, "position"));
				r.addProperty("team_name", str(team, "name"));
				results.add(r);
			}
		}
		JsonObject answer = ok("results", results);
		answer.addProperty("num_results", results.size());
		return answer;
	}

	/** subscribe_player / unsubscribe_player: follows or drops player_id for the subscription. */
	private JsonObject followPlayer(JsonObject league, Map<String, String> params, boolean follow) {
		Subscription sub = findSubscription(params);
		String playerId = params.getOrDefault("player_id", "");
		if (sub == null) {
			return error("success", "unknown subscription");
		}
		if (follow) {
			if (player(league, playerId) == null) {
				return error("success", "unknown player_id");
			}
			sub.players.add(playerId);
		} else {
			sub.players.remove(playerId);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("success", 1);
		return answer;
	}

	/** check_tournament: drops and reports the subscription's team and players that are not in its tournament. */
	private JsonObject checkTournament(JsonObject league, Map<String, String> params) {
		Subscription sub = findSubscription(params);
		if (sub == null) {
			return error("result", "unknown subscription");
		}
		int tournament = toInt(sub.fields.getOrDefault("tournament_id", ""));
		int teamDropped = 0;
		JsonArray playersDropped = new JsonArray();
		if (tournament > 0) {
			String teamCode = sub.fields.getOrDefault("team_code", "");
			JsonObject team = team(league, teamCode);
			if (!teamCode.isEmpty() && !teamCode.equals("0") && (team == null || !playsIn(team, tournament))) {
				sub.fields.remove("team_code");
				teamDropped = 1;
			}
			for (String id : new ArrayList<String>(sub.players)) {
				JsonObject player = player(league, id);
				JsonObject playerTeam = player == null ? null : team(league, str(player, "team_code"));
				if (playerTeam == null || !playsIn(playerTeam, tournament)) {
					sub.players.remove(id);
					playersDropped.add(toInt(id));
				}
			}
		}
		JsonObject changes = new JsonObject();
		changes.addProperty("team", teamDropped);
		changes.add("players", playersDropped);
		return ok("changes", changes);
	}

	private synchronized long storeNotification(int subscriptionId, String type, String title, String text, String url, long ts) {
		Subscription sub = mSubscriptions.get(subscriptionId);
		if (sub == null) {
			return -1;
		}
		JsonObject payload = new JsonObject();
		payload.addProperty("title", title == null ? "" : title);
		payload.addProperty("text", text == null ? "" : text);
		payload.addProperty("url", url == null ? "" : url);
		JsonObject notification = new JsonObject();
		notification.add("payload", payload);
		notification.addProperty("ts", ts);
		notification.addProperty("type", type == null ? "promo" : type);
		sub.notifications.add(notification);
		return ts;
	}

	/** list_notifications: the subscription's notifications newer than new_data_since (seconds). */
	private JsonObject listNotifications(Map<String, String> params) {
		Subscription sub = findSubscription(params);
		if (sub == null) {
			return error("result", "unknown subscription");
		}
		long since = 0;
		try {
			since = Long.parseLong(params.getOrDefault("new_data_since", "0").replace("\"", "").trim());
		} catch (NumberFormatException e) {
			// no usable time: all of them
		}
		long newest = since;
		JsonArray list = new JsonArray();
		for (JsonObject n : sub.notifications) {
			long ts = n.get("ts").getAsLong();
			if (ts > since) {
				list.add(n);
				newest = Math.max(newest, ts);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("new_data_since", newest);
		data.add("notifications", list);
		return ok("response_data", data);
	}

	// ---- score data feed ----

	private static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** feed/games.json: the games of the date asked for, signed with secret = MD5(client_code+timestamp+MD5(salt)[0,24]). */
	private void dataFeed(HttpExchange ex, Map<String, String> params) throws Exception {
		String client = params.getOrDefault("client_code", "");
		String timestamp = params.getOrDefault("timestamp", "");
		String salt = params.getOrDefault("salt", "");
		String secret = params.getOrDefault("secret", "");
		String refused = null;
		if (!client.equalsIgnoreCase(CLIENT_CODE)) {
			refused = "unknown client_code";
		} else if (!md5(client + "+" + timestamp + "+" + md5(salt).substring(0, 24)).equalsIgnoreCase(secret)) {
			refused = "wrong secret";
		}
		if (refused != null) {
			send(ex, 403, "application/json; charset=utf-8", error("result", refused).toString());
			return;
		}
		LocalDate date;
		try {
			date = LocalDate.parse(params.getOrDefault("date", ""));
		} catch (Exception e) {
			send(ex, 400, "application/json; charset=utf-8", error("result", "date must be yyyy-MM-dd").toString());
			return;
		}
		long offset = ChronoUnit.DAYS.between(LocalDate.now(), date);
		JsonObject data = readJson("games.json");
		JsonObject league = readJson("league.json");
		JsonArray games = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("games")) {
			JsonObject g = e.getAsJsonObject();
			if (g.get("day_offset").getAsLong() == offset && matches(g, params, "tournament_id")
					&& matches(g, params, "league_id") && matches(g, params, "season_id")) {
				games.add(game(g, date, league));
			}
		}
		JsonObject list = new JsonObject();
		list.add("game", games);
		list.add("copyright", data.get("copyright"));
		JsonObject answer = new JsonObject();
		answer.add("games", list);
		sendJson(ex, answer);
	}

	private static boolean matches(JsonObject game, Map<String, String> params, String key) {
		int asked = toInt(params.getOrDefault(key, ""));
		return asked <= 0 || asked == toInt(str(game, key));
	}

	/** A feed game from its data entry: teams and logos filled in, goals counted by period and in total. */
	private JsonObject game(JsonObject src, LocalDate date, JsonObject league) {
		JsonObject g = src.deepCopy();
		for (String key : new String[] { "day_offset", "home", "visiting", "goals", "shootout_winner" }) {
			g.remove(key);
		}
		g.addProperty("date_played", date.toString());
		JsonArray periods = src.getAsJsonArray("periods");
		JsonArray goals = src.getAsJsonArray("goals");
		g.addProperty("period", String.valueOf(periods.size()));
		for (String side : new String[] { "home", "visiting" }) {
			String code = str(src, side);
			JsonObject team = team(league, code);
			g.addProperty(side + "_team", code);
			g.addProperty(side + "_team_code", code);
			g.addProperty(side + "_team_name", team == null ? code : str(team, "name"));
			g.addProperty(side + "_team_city", team == null ? "" : str(team, "city"));
			for (int scale = 1; scale <= 4; scale++) {
				g.addProperty(side + "_scale" + scale, mBase + "/images/logo-" + code + "-" + scale + ".png");
			}
			int total = code.equals(str(src, "shootout_winner")) ? 1 : 0;
			List<String> byPeriod = new ArrayList<String>();
			for (JsonElement p : periods) {
				int count = 0;
				for (JsonElement goal : goals) {
					JsonObject goalObj = goal.getAsJsonObject();
					if (code.equals(str(goalObj, "team_code"))
							&& str(goalObj, "period").equals(str(p.getAsJsonObject(), "short_name"))) {
						count++;
					}
				}
				byPeriod.add(String.valueOf(count));
				total += count;
			}
			g.addProperty(side + "_goal_count", String.valueOf(total));
			g.addProperty(side + "_team_goals_by_period", String.join(",", byPeriod));
		}
		JsonObject goalList = new JsonObject();
		goalList.add("goal", goals);
		g.add("goals", goalList);
		return g;
	}

	// ---- web pages ----

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head>\n<body><h1>"
				+ html(title) + "</h1>\n" + body + "</body></html>\n";
	}

	/** roster.php?team_id=CODE: the team's roster. */
	private void rosterPage(HttpExchange ex, Map<String, String> params) throws IOException {
		JsonObject league = readJson("league.json");
		String code = params.getOrDefault("team_id", "");
		JsonObject team = team(league, code);
		if (team == null) {
			send(ex, 404, "text/html; charset=utf-8", page("No team " + code, ""));
			return;
		}
		StringBuilder body = new StringBuilder("<p>" + html(str(team, "city")) + " (" + html(code) + ")</p>\n<table>\n");
		for (JsonElement p : league.getAsJsonArray("players")) {
			JsonObject player = p.getAsJsonObject();
			if (code.equals(str(player, "team_code"))) {
				body.append("<tr><td>").append(html(str(player, "first_name") + " " + str(player, "last_name")))
						.append("</td><td>").append(html(str(player, "position"))).append("</td></tr>\n");
			}
		}
		send(ex, 200, "text/html; charset=utf-8", page(str(team, "name") + " roster", body.append("</table>\n").toString()));
	}

	/** game.php?view=summary|live|tickets&game_id=ID: the game's page. */
	private void gamePage(HttpExchange ex, Map<String, String> params) throws IOException {
		String id = params.getOrDefault("game_id", "");
		JsonObject league = readJson("league.json");
		for (JsonElement e : readJson("games.json").getAsJsonArray("games")) {
			JsonObject src = e.getAsJsonObject();
			if (id.equals(str(src, "game_id"))) {
				JsonObject g = game(src, LocalDate.now().plusDays(src.get("day_offset").getAsLong()), league);
				StringBuilder body = new StringBuilder();
				body.append("<p>").append(html(str(g, "date_played") + ", " + str(g, "venue") + ", " + str(g, "venue_location"))).append("</p>\n");
				body.append("<p>").append(html(str(g, "game_status"))).append(": ")
						.append(html(str(g, "visiting_team_code") + " " + str(g, "visiting_goal_count") + " - "
								+ str(g, "home_team_code") + " " + str(g, "home_goal_count"))).append("</p>\n<ul>\n");
				for (JsonElement goal : g.getAsJsonObject("goals").getAsJsonArray("goal")) {
					JsonObject goalObj = goal.getAsJsonObject();
					body.append("<li>").append(html(str(goalObj, "period") + " " + str(goalObj, "time") + " "
							+ str(goalObj, "team_code") + " " + str(goalObj, "name"))).append("</li>\n");
				}
				String title = str(g, "visiting_team_name") + " at " + str(g, "home_team_name") + " ("
						+ params.getOrDefault("view", "summary") + ")";
				send(ex, 200, "text/html; charset=utf-8", page(title, body.append("</ul>\n").toString()));
				return;
			}
		}
		send(ex, 404, "text/html; charset=utf-8", page("No game " + id, ""));
	}
}
