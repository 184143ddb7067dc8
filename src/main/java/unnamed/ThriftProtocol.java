/*
 * Writes and reads Thrift binary values through a BaseConnector. Every single byte or number
 * written is staged in the shared 8-byte buffer and handed to writeBytes. Every read fills the
 * same buffer, or a new array for binaries, through readFully, which loops until the wanted count
 * has arrived. Field, map, set and list headers come back as ThriftField, ThriftMap, ThriftSet and
 * ThriftList, with their counts checked by readSize.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * The Thrift binary wire format over a connector: a field header is the type byte and a big-endian
 * i16 id, a 0 type byte stops a struct; strings and binaries are an i32 length and the bytes;
 * numbers are big-endian.
 */
public final class ThriftProtocol {
	private final BaseConnector connector;
	/**
	 * Holds one value of at most 8 bytes (an i64) between the connector and the caller; each byte
	 * or number read or written overwrites it.
	 */
	private final byte[] buffer = new byte[8];

	public ThriftProtocol (BaseConnector connector) {
		this.connector = connector;
	}

	public final void writeFieldBegin (ThriftField field) throws ThriftIOException {
		writeByte(field.type);
		writeI16(field.id);
	}

	public final void writeFieldStop () throws ThriftIOException {
		writeByte((byte)0);
	}

	public final void writeBool (boolean value) throws ThriftIOException {
		writeByte(value ? (byte)1 : (byte)0);
	}

	private void writeByte (byte value) throws ThriftIOException {
		buffer[0] = value;
		connector.writeBytes(buffer, 0, 1);
	}

	private void writeI16 (short value) throws ThriftIOException {
		writeNumber(value, 2);
	}

	public final void writeI32 (int value) throws ThriftIOException {
		writeNumber(value, 4);
	}

	public final void writeI64 (long value) throws ThriftIOException {
		writeNumber(value, 8);
	}

	private void writeNumber (long value, int size) throws ThriftIOException {
		// Fills the buffer from its last byte back, taking the low 8 bits each time, so the most
		// significant byte goes first: writeI16(0x0102) sends 0x01, then 0x02.
		for (int i = size - 1; i >= 0; i--) {
			buffer[i] = (byte)value;
			value >>= 8;
		}
		connector.writeBytes(buffer, 0, size);
	}

	public final void writeString (String value) throws ThriftIOException {
		try {
			// The length prefix that writeBinary writes counts UTF-8 bytes, not chars: "é" is sent
			// as length 2 followed by two bytes.
			writeBinary(value.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new ThriftIOException(e);
		}
	}

	public final void writeBinary (byte[] value) throws ThriftIOException {
		writeI32(value.length);
		connector.writeBytes(value, 0, value.length);
	}

	/** The binary format sends nothing for a struct's start. */
	public final void readStructBegin () {
	}

	public final ThriftField readFieldBegin () throws ThriftException {
		byte type = readByte();
		// A stop byte (type 0) has no id after it, so the id is read only for other types; the
		// name is empty because the wire does not carry it.
		return new ThriftField("", type, type == 0 ? 0 : readI16());
	}

	public final ThriftMap readMapBegin () throws ThriftException {
		return new ThriftMap(readByte(), readByte(), readSize());
	}

	public final ThriftSet readSetBegin () throws ThriftException {
		return new ThriftSet(readByte(), readSize());
	}

	public final ThriftList readListBegin () throws ThriftException {
		return new ThriftList(readByte(), readSize());
	}

	public final boolean readBool () throws ThriftException {
		// Any byte other than 1 reads as false.
		return readByte() == 1;
	}

	public final byte readByte () throws ThriftException {
		readFully(buffer, 1);
		return buffer[0];
	}

	public final short readI16 () throws ThriftException {
		return (short)readNumber(2);
	}

	public final int readI32 () throws ThriftException {
		return (int)readNumber(4);
	}

	public final long readI64 () throws ThriftException {
		return readNumber(8);
	}

	public final double readDouble () throws ThriftException {
		// The 8 bytes are taken as the IEEE 754 bit pattern of the double.
		return Double.longBitsToDouble(readI64());
	}

	private long readNumber (int size) throws ThriftException {
		readFully(buffer, size);
		long value = 0;
		for (int i = 0; i < size; i++) {
			value = (value << 8) | (buffer[i] & 0xFF);
		}
		// Sign-extends values shorter than 8 bytes.
		int shift = 64 - 8 * size;
		// Example for size 2 with bytes 0xFF 0xFE: value is 0xFFFE; shifted left by 48 and
		// arithmetically back by 48, it becomes -2.
		return (value << shift) >> shift;
	}

	public final String readString () throws ThriftException {
		try {
			return new String(readBinary(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new ThriftException(e);
		}
	}

	public final byte[] readBinary () throws ThriftException {
		byte[] value = new byte[readSize()];
		readFully(value, value.length);
		return value;
	}

	private int readSize () throws ThriftException {
		int size = readI32();
		// A negative count would otherwise reach new byte[] in readBinary and throw
		// NegativeArraySizeException; here it fails as a format error instead.
		if (size < 0) throw new ThriftException("Negative length " + size);
		return size;
	}

	private void readFully (byte[] b, int length) throws ThriftException {
		int done = 0;
		while (done < length) {
			int read = connector.readBytes(b, done, length - done);
			// A connector result of 0 or less before all length bytes have arrived ends the
			// message; the text reports how many bytes did arrive.
			if (read <= 0) throw new ThriftException("Message ends after " + done + " of " + length + " bytes");
			done += read;
		}
	}
}
