/*
 * Stand-in for the game's server, which cannot be had: a small HTTP server on a loopback port that
 * keeps players and world records in memory (lost when it stops) and answers the game's online calls
 * (the paths of Endpoint) from them, encoded with the game's own Thrift classes.
 * Start: java -cp target/classes unnamed.GameServer 8080
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class GameServer implements HttpHandler {
	/** Not a game call: queues commands for a player (password, add_money, add_ap, update_user). */
	public static final String COMMANDS = "/commands";

	private static final class Player {
		String uid, password, name, country;
		Os os;
		/** The queued commands, answered and cleared by fetch user. */
		Integer addMoney, addAp;
		boolean updateUser;
	}

	private static final class Record {
		int level, distance, vehicle, time;
		String name;
		byte[] data;
	}

	private final List<Player> players = new ArrayList<Player>();
	/** The best record per "level~distance~vehicle". */
	private final Map<String, Record> records = new LinkedHashMap<String, Record>();
	private final Random random = new Random();

	public static void main (String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("Game server stand-in on http://localhost:" + args[0]);
	}

	/** Starts a server on the loopback port (0 picks a free one); stop it with stop(0). */
	public static HttpServer start (int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new GameServer());
		server.start();
		return server;
	}

	public synchronized void handle (HttpExchange exchange) throws IOException {
		byte[] reply;
		try {
			reply = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()),
					readAll(exchange.getRequestBody()));
		} catch (Exception e) {
			reply = null;
		}
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		}
		exchange.close();
	}

	/** The reply's bytes, or null for an unknown path or player (answered 404). */
	private byte[] answer (String path, Map<String, String> q, byte[] body) throws Exception {
		if (path.equals(Endpoint.REGISTER.path())) {
			Player p = new Player();
			p.uid = String.valueOf(players.size() + 1);
			p.password = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			p.name = q.get("name");
			p.country = q.get("country");
			for (Os os : Os.values()) {
				if (os.getName().equals(q.get("os"))) p.os = os;
			}
			players.add(p);
			return user(p);
		}
		if (path.equals(Endpoint.RECORDS_RAW.path())) {
			return recordList(null).getBytes("UTF-8");
		}
		if (path.equals(Endpoint.RECORDS_QUERY.path())) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ThriftProtocol t = new ThriftProtocol(new StreamConnector(out));
			t.writeFieldBegin(new ThriftField("records", (byte) 11, (short) 1));
			t.writeString(recordList(q.get("level") + "~" + q.get("distance") + "~" + q.get("vehicle")));
			t.writeFieldStop();
			return out.toByteArray();
		}
		// The other calls name a player: by the query's password, or by the body's field 1
		// (password of GetUserRequest and UserChangeRequest) for upload save and change user.
		boolean bodyNames = path.equals(Endpoint.UPLOAD_SAVE.path()) || path.equals(Endpoint.UPLOAD_RECORD.path());
		Map<Integer, String> fields = bodyNames ? strings(body) : new HashMap<Integer, String>();
		Player p = find(bodyNames ? fields.get(1) : q.get("password"));
		if (p == null) {
			return null;
		}
		if (path.equals(Endpoint.UPLOAD_SAVE.path())) {
			return user(p);
		}
		if (path.equals(Endpoint.UPLOAD_RECORD.path())) {
			if (fields.get(2) != null) p.name = fields.get(2);
			return new byte[0];
		}
		if (path.equals(Endpoint.CHANGE_PASSWORD.path())) {
			// The body, when given, is the new password.
			if (body.length > 0) p.password = new String(body, "UTF-8");
			return new byte[0];
		}
		if (path.equals(Endpoint.FETCH_USER.path())) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ThriftProtocol t = new ThriftProtocol(new StreamConnector(out));
			if (p.addMoney != null) {
				t.writeFieldBegin(new ThriftField("add_money", (byte) 8, (short) 1));
				t.writeI32(p.addMoney.intValue());
			}
			if (p.addAp != null) {
				t.writeFieldBegin(new ThriftField("add_ap", (byte) 8, (short) 2));
				t.writeI32(p.addAp.intValue());
			}
			if (p.updateUser) {
				t.writeFieldBegin(new ThriftField("update_user", (byte) 2, (short) 3));
				t.writeBool(true);
			}
			t.writeFieldStop();
			p.addMoney = p.addAp = null;
			p.updateUser = false;
			return out.toByteArray();
		}
		if (path.equals(Endpoint.RECORDS_SUBMIT.path())) {
			Record r = new Record();
			r.level = Integer.parseInt(q.get("level"));
			r.distance = Integer.parseInt(q.get("distance"));
			r.vehicle = Integer.parseInt(q.get("vehicle"));
			r.time = Integer.parseInt(q.get("time"));
			r.name = p.name;
			r.data = body;
			String key = r.level + "~" + r.distance + "~" + r.vehicle;
			Record best = records.get(key);
			if (best == null || r.time < best.time) records.put(key, r);
			return new byte[0];
		}
		if (path.equals(COMMANDS)) {
			if (q.get("add_money") != null) p.addMoney = Integer.valueOf(q.get("add_money"));
			if (q.get("add_ap") != null) p.addAp = Integer.valueOf(q.get("add_ap"));
			p.updateUser |= "1".equals(q.get("update_user"));
			return new byte[0];
		}
		return null;
	}

	/** The records of the key (all for null) as track~length~stage~name~time, joined by ~~. */
	private String recordList (String key) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Record> e : records.entrySet()) {
			if (key != null && !e.getKey().equals(key)) continue;
			Record r = e.getValue();
			if (text.length() > 0) text.append("~~");
			text.append(e.getKey()).append('~').append(r.name).append('~').append(r.time);
		}
		return text.toString();
	}

	/** The player's UserResponse: uid 1, password 2, name 3, os 4 (i32), country 5. */
	private static byte[] user (Player p) throws ThriftException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ThriftProtocol t = new ThriftProtocol(new StreamConnector(out));
		String[] values = { p.uid, p.password, p.name, null, p.country };
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				t.writeFieldBegin(new ThriftField("", (byte) 11, (short) (i + 1)));
				t.writeString(values[i]);
			}
		}
		if (p.os != null) {
			t.writeFieldBegin(new ThriftField("os", (byte) 8, (short) 4));
			t.writeI32(p.os.getValue());
		}
		t.writeFieldStop();
		return out.toByteArray();
	}

	/** The string fields of a struct by id; other fields are skipped. */
	private static Map<Integer, String> strings (byte[] body) throws ThriftException {
		Map<Integer, String> fields = new HashMap<Integer, String>();
		ThriftProtocol t = new ThriftProtocol(new StreamConnector(new ByteArrayInputStream(body)));
		ThriftField field;
		while ((field = t.readFieldBegin()).type != 0) {
			if (field.type == 11) {
				fields.put(Integer.valueOf(field.id), t.readString());
			} else {
				ProtocolUtil.skipField(t, field.type);
			}
		}
		return fields;
	}

	private Player find (String password) {
		for (Player p : players) {
			if (p.password.equals(password)) return p;
		}
		return null;
	}

	/** The k=v pairs of the query, decoded; a word without "=" (the "users" in front) is left out. */
	private static Map<String, String> query (String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return q;
	}

	private static byte[] readAll (InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}
}
