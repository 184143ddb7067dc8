/*
 * Checks Network.send over HTTP against a GameServer started on a free port, with the game.server
 * system property pointed at it for every test in the class. The register and commands helpers
 * build the query strings by hand and decode the answers with ResponseParser. The tests cover
 * registering, renaming and fetching a user, one-shot add_money commands, a password change, world
 * records listed both raw and as a Thrift struct, and an unreachable server.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Network.send against the game server stand-in, with the queries the callers build. */
public class NetworkTest {
	private static HttpServer server;

	@BeforeClass
	public static void startServer () throws Exception {
		// Port 0 lets the system choose a free port, so the real port is read back from the
		// server's address when the property is built.
		server = GameServer.start(0);
		System.setProperty("game.server", "http://localhost:" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stopServer () {
		server.stop(0);
		// Clearing the property keeps later test classes from reaching a server that has stopped.
		System.clearProperty("game.server");
	}

	private static byte[] send (byte[] body, Endpoint endpoint, String query) {
		return Network.send(body, endpoint.path(), new StringBuffer(query));
	}

	private static UserResponse register (String name) throws ThriftException {
		UserResponse user = new UserResponse();
		// The name goes into the query unchanged, so callers pass it URL-encoded: "Ann%20Lee"
		// comes back as "Ann Lee".
		new ResponseParser().parseInto(user, send(null, Endpoint.REGISTER,
				"users&name=" + name + "&os=j2me&country=SE&old_password=xxx"));
		return user;
	}

	private static UserCommandsResponse commands (String password) throws ThriftException {
		UserCommandsResponse commands = new UserCommandsResponse();
		new ResponseParser().parseInto(commands, send(null, Endpoint.FETCH_USER, "users&password=" + password));
		return commands;
	}

	@Test
	public void usersAreRegisteredChangedAndFetched () throws Exception {
		UserResponse user = register("Ann%20Lee");
		assertEquals("Ann Lee", user.getName());
		assertFalse(user.getUid().equals("") || user.getPassword().equals(""));
		String pw = user.getPassword();

		// The rename travels as a RequestEncoder body rather than in the query string.
		send(new RequestEncoder().encode(new UserChangeRequest(pw).setName("Bob")), Endpoint.UPLOAD_RECORD, "users");
		UserResponse saved = new UserResponse();
		new ResponseParser().parseInto(saved, send(new RequestEncoder().encode(new GetUserRequest().setPassword(pw)),
				Endpoint.UPLOAD_SAVE, "users"));
		assertEquals("Bob", saved.getName());
		assertEquals(user.getUid(), saved.getUid());

		assertFalse(commands(pw).isAddMoneySet());
		// The command is set through GameServer.COMMANDS, which is not an Endpoint, so
		// Network.send is called directly with that path.
		Network.send(null, GameServer.COMMANDS, new StringBuffer("users&password=" + pw + "&add_money=500"));
		assertEquals(500, commands(pw).getAddMoney());
		// The second fetch no longer shows the 500, so a command is delivered only once.
		assertFalse(commands(pw).isAddMoneySet());

		send("newpw".getBytes("UTF-8"), Endpoint.CHANGE_PASSWORD, "users&password=" + pw);
		// After the change, the old password gets an empty answer and the new one gets a one-byte
		// answer.
		assertEquals(0, send(null, Endpoint.FETCH_USER, "users&password=" + pw).length);
		assertEquals(1, send(null, Endpoint.FETCH_USER, "users&password=newpw").length);
	}

	@Test
	public void worldRecordsAreSubmittedListedAndQueried () throws Exception {
		String pw = register("Cy").getPassword();
		// The time goes last so that both submissions share the same prefix.
		String submit = "world_records&password=" + pw + "&level=3&distance=800&vehicle=2&time=";
		send(new byte[] {1, 2}, Endpoint.RECORDS_SUBMIT, submit + 5000);
		send(new byte[] {3}, Endpoint.RECORDS_SUBMIT, submit + 6000);
		// The raw list holds level~distance~vehicle~name~time, and only the faster 5000 ms run
		// appears, not the 6000 ms one.
		assertEquals("3~800~2~Cy~5000", new String(send(null, Endpoint.RECORDS_RAW, "world_records&period=0")));

		ThriftProtocol answer = new ThriftProtocol(new StreamConnector(new ByteArrayInputStream(send(null,
				Endpoint.RECORDS_QUERY, "world_records&level=3&distance=800&vehicle=2&period=0"))));
		// The answer is a struct whose field 1 has Thrift type 11 (string), followed by a stop
		// field of type 0.
		ThriftField field = answer.readFieldBegin();
		assertEquals(1, field.id);
		assertEquals(11, field.type);
		assertEquals("3~800~2~Cy~5000", answer.readString());
		assertEquals(0, answer.readFieldBegin().type);
	}

	@Test
	public void anUnreachableServerGivesNoBytes () throws Exception {
		// Starting and then stopping the server leaves a port that nothing listens on.
		HttpServer gone = GameServer.start(0);
		gone.stop(0);
		// The class server's address is saved here and restored in finally, so the other tests
		// keep using it.
		String address = System.getProperty("game.server");
		System.setProperty("game.server", "http://localhost:" + gone.getAddress().getPort());
		try {
			// A failed connection yields an empty array rather than an exception.
			assertEquals(0, send(null, Endpoint.RECORDS_RAW, "world_records&period=0").length);
		} finally {
			System.setProperty("game.server", address);
		}
	}
}
