/*
 * Drives the game's own online wrappers, UserDialog and MenuItem, against a GameServer on a free
 * port named by the game.server property. One test takes an account through registration, rename,
 * save upload, a command fetch and a password change. The other submits records and reads them
 * into RecordTable through the query and through the raw list.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** UserDialog's and MenuItem's online calls against the game server stand-in. */
public class OnlineCallsTest {
	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = GameServer.start(0);
		System.setProperty("game.server", "http://localhost:" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
		System.clearProperty("game.server");
	}

	@Test
	public void anAccountIsRegisteredSavedRenamedFetchedAndGivenANewPassword() throws Exception {
		UserResponse user = UserDialog.registerUser("Ann Lee", Os.J2ME, "SE", null);
		assertEquals("Ann Lee", user.getName());
		String pw = user.getPassword();
		UserDialog.changeUser(new UserChangeRequest(pw).setName("Bob"));
		UserResponse saved = UserDialog.uploadSaveData(new GetUserRequest().setPassword(pw));
		assertEquals("Bob", saved.getName());
		assertEquals(user.getUid(), saved.getUid());
		Network.send(null, GameServer.COMMANDS, new StringBuffer("users&password=" + pw + "&add_money=500"));
		assertEquals(500, UserDialog.fetchUserData(pw).getAddMoney());

		UserDialog.changePassword(pw, "newpw".getBytes("UTF-8"));
		assertEquals("Bob", UserDialog.uploadSaveData(new GetUserRequest().setPassword("newpw")).getName());
		// After the change, the old password makes uploadSaveData throw UserException, so reaching
		// fail means it still worked.
		try {
			UserDialog.uploadSaveData(new GetUserRequest().setPassword(pw));
			fail("the old password still answers");
		} catch (UserException expected) {
		}
	}

	@Test
	public void submittedRecordsComeBackThroughTheQueryAndTheRawList() throws Exception {
		String pw = UserDialog.registerUser("Cy", Os.J2ME, "SE", null).getPassword();
		MenuItem.submitRecord(pw, 3, 800, 2, 5000, new byte[] {1, 2});
		MenuItem.fetchWorldRecords(3, 800, 2, 0);
		// RecordTable keeps the level 3 record under index 4, just as level 7 is read under index
		// 8 below.
		assertEquals(5000, RecordTable.getRecord(0, 4, 800, 2).getTime());
		assertEquals("Cy", RecordTable.getRecord(0, 4, 800, 2).getCarName());

		MenuItem.submitRecord(pw, 7, 400, 4, 8000, new byte[] {3});
		// Submitting alone does not update RecordTable, so the new record is missing until the raw
		// list is loaded.
		assertNull(RecordTable.getRecord(0, 8, 400, 4));
		RecordTable.loadOnce(); // reads the raw list of every record
		assertEquals(8000, RecordTable.getRecord(0, 8, 400, 4).getTime());
		// The 8500 ms run is slower than the stored 8000 ms record, so it is not better.
		assertFalse(RecordTable.isBetterTime(400, 7, 4, 8500));
	}
}
