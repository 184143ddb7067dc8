/*
 * Tests the Thrift binary reader and writer with hand-built bytes. Wire writes a peer's raw bytes,
 * and parse feeds them through ResponseParser into an empty struct. assertRoundTrip encodes a
 * struct with RequestEncoder, parses the bytes into a fresh struct and compares the two. Further
 * tests cover skipping unknown or mistyped fields, a message cut short, and the error codes of
 * StreamConnector.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class ThriftMessagesTest {
	/** Writes raw Thrift binary bytes, as a peer would send them. */
	private static final class Wire {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);

		Wire b (int v) throws IOException { out.writeByte(v); return this; }
		/**
		 * A field header is one type byte, then the id as a big-endian short. The Thrift type
		 * codes used here are 2 bool, 4 double, 6 i16, 8 i32, 10 i64, 11 string, 12 struct, 13
		 * map, 14 set and 15 list.
		 */
		Wire field (int type, int id) throws IOException { out.writeByte(type); out.writeShort(id); return this; }
		Wire i32 (int v) throws IOException { out.writeInt(v); return this; }
		Wire i64 (long v) throws IOException { out.writeLong(v); return this; }
		Wire bool (boolean v) throws IOException { out.writeBoolean(v); return this; }
		/**
		 * The length prefix counts bytes, not characters, so "Åsa" has a length of 4, because Å
		 * takes two bytes.
		 */
		Wire str (String s) throws IOException { byte[] b = s.getBytes("UTF-8"); out.writeInt(b.length); out.write(b); return this; }
		/**
		 * Type 0 ends a struct.
		 */
		Wire stop () throws IOException { out.writeByte(0); return this; }
		byte[] done () { return bytes.toByteArray(); }
	}

	private static <T extends ThriftStruct> T parse (T struct, byte[] data) throws ThriftException {
		new ResponseParser().parseInto(struct, data);
		return struct;
	}

	private static void assertRoundTrip (ThriftStruct original, ThriftStruct copy) throws ThriftException {
		parse(copy, new RequestEncoder().encode(original));
		// Comparing the text first shows which fields differ when the structs do not match. The
		// equals check then covers the fields that toString may leave out.
		assertEquals(original.toString(), copy.toString());
		assertEquals(original, copy);
	}

	@Test
	public void eachMessageSurvivesEncodingAndParsing () throws Exception {
		// Sends field 1 as i32 2, fields 2 and 3 as strings, and field 4 as i64 0. The test
		// expects toString to show field 1's value as WORLD_RECORD and field 4 as uid:0.
		BattleResponse battle = parse(new BattleResponse(), new Wire().field(8, 1).i32(2).field(11, 2).str("race")
				.field(11, 3).str("Ann").field(10, 4).i64(0).stop().done());
		assertTrue(battle.toString().contains("WORLD_RECORD") && battle.toString().contains("uid:0"));
		assertRoundTrip(battle, new BattleResponse());
		// A parsed struct must not equal an empty one, so equals compares field values.
		assertFalse(battle.equals(new BattleResponse()));

		UserResponse user = parse(new UserResponse(), new Wire().field(11, 1).str("u1").field(11, 2).str("pw")
				.field(11, 3).str("Åsa").field(8, 4).i32(3).field(11, 5).str("SE").stop().done());
		assertEquals("Åsa", user.getName());
		assertRoundTrip(user, new UserResponse());

		assertRoundTrip(new GetUserRequest().setPassword("pw").setUid("u1"), new GetUserRequest());
		assertRoundTrip(new UserChangeRequest("pw").setName("Bob"), new UserChangeRequest());

		UserCommandsResponse commands = parse(new UserCommandsResponse(), new Wire().field(8, 1).i32(500)
				.field(8, 2).i32(-3).field(2, 3).bool(true).stop().done());
		assertEquals(-3, commands.getAddAp());
		assertRoundTrip(commands, new UserCommandsResponse());
	}

	@Test
	public void unknownFieldsAndKnownIdsOfAnotherTypeAreSkipped () throws Exception {
		// A struct holding a list of i32 and a map of string to double, then a set of i16, then a
		// known id sent as i32 instead of a string.
		Wire wire = new Wire().field(12, 9).field(15, 1).b(8).i32(2).i32(7).i32(8)
				.field(13, 2).b(11).b(4).i32(1).str("k").i64(Double.doubleToLongBits(1.5)).stop()
				.field(14, 7).b(6).i32(1).b(0).b(5)
				.field(8, 1).i32(42).field(11, 3).str("Bob").stop();
		// Trace: struct id 9 is unknown and is skipped whole. It holds a list of two i32 (7, 8)
		// and a map with one string-to-double pair, and ends with its stop byte. Then the set, id
		// 7, with one i16 of value 5 is skipped, and id 1 comes as i32 42 while uid is a string.
		// That field is skipped too, so uid stays "" and only name "Bob" is read.
		UserResponse user = parse(new UserResponse(), wire.done());
		assertEquals("Bob", user.getName());
		assertEquals("", user.getUid());
	}

	@Test
	public void aCutMessageFails () throws Exception {
		byte[] whole = new Wire().field(11, 1).str("abcdef").stop().done();
		// The whole message is 1+2+4+6+1 = 14 bytes. Keeping 11 drops the stop byte and the last
		// two string bytes, so reading the string runs out of input.
		byte[] cut = new byte[whole.length - 3];
		System.arraycopy(whole, 0, cut, 0, cut.length);
		try {
			parse(new GetUserRequest(), cut);
			fail();
		} catch (ThriftException expected) {
		}
	}

	@Test
	public void streamConnectorErrorCodes () {
		try {
			// This connector only has an output stream, so reading fails with code 1.
			new StreamConnector(new ByteArrayOutputStream()).readBytes(new byte[1], 0, 1);
			fail();
		} catch (ConnectorException e) {
			assertEquals(1, e.code);
		}
		try {
			new StreamConnector(new InputStream() {
				public int read () throws IOException { throw new IOException("gone"); }
			}).readBytes(new byte[1], 0, 1);
			fail();
		} catch (ConnectorException e) {
			// An IOException from the input stream becomes code 0.
			assertEquals(0, e.code);
		}
	}
}
