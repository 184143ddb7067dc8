package unnamed;

/**
 * Helpers for binary fields.
 */
public final class BinaryUtil {
	/**
	 * Orders by length first, then by the first differing byte; 0 when both hold the same bytes.
	 */
	public static int compareBytes (byte[] a, byte[] b) {
		// The shorter array sorts first, whatever its bytes.
		if (a.length != b.length) return a.length < b.length ? -1 : 1;
		for (int i = 0; i < a.length; i++) {
			// Bytes compare signed, so 0x80 (-128) sorts before 0x7F.
			if (a[i] != b[i]) return a[i] < b[i] ? -1 : 1;
		}
		return 0;
	}

	/**
	 * Appends the bytes as upper-case hex pairs separated by spaces.
	 */
	public static void appendBytes (byte[] bytes, StringBuffer sb) {
		String hex = "0123456789ABCDEF";
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) sb.append(' ');
			// The mask drops the sign bits that >> copies in for negative bytes: 0xF0 gives "F0",
			// not an index below zero.
			sb.append(hex.charAt((bytes[i] >> 4) & 0x0F)).append(hex.charAt(bytes[i] & 0x0F));
		}
	}
}
