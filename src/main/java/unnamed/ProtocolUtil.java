/*
 * Reads and discards one Thrift value of a given type so that readers can pass over fields they do
 * not keep. Scalars take one read call each. Structs, maps, sets and lists recurse into their
 * elements with a depth budget one lower per level, and a ThriftException is thrown once the
 * budget reaches zero.
 */
package unnamed;

public final class ProtocolUtil {
    /**
     * Starting depth budget passed down by every skipField call.
     */
    private static int maxSkipDepth = Integer.MAX_VALUE;

    public static void skipField(ThriftProtocol protocol, byte fieldType) throws ThriftException {
        skipFieldDepth(protocol, fieldType, maxSkipDepth);
    }

    private static void skipFieldDepth(ThriftProtocol protocol, byte fieldType, int remainingDepth) throws ThriftException {
        // Every element inside a container is skipped with a budget one lower. A budget of 1
        // therefore allows a scalar or an empty container but throws on any element nested inside
        // one.
        if (remainingDepth <= 0) {
            throw new ThriftException("Maximum skip depth exceeded");
        }
        switch (fieldType) {
            case 2:
                protocol.readBool();
                return;
            case 3:
                protocol.readByte();
                return;
            case 4:
                protocol.readDouble();
                return;
            case 6:
                protocol.readI16();
                return;
            case 8:
                protocol.readI32();
                return;
            case 10:
                protocol.readI64();
                return;
            case 11:
                protocol.readBinary();
                return;
            case 12:
                protocol.readStructBegin();
                ThriftField field;
                // A field type of 0 ends the struct; each other field is skipped according to its
                // own type.
                while ((field = protocol.readFieldBegin()).type != 0) {
                    skipFieldDepth(protocol, field.type, remainingDepth - 1);
                }
                return;
            case 13:
                ThriftMap map = protocol.readMapBegin();
                // Each map entry is skipped as a key followed by a value, each by the type
                // declared in the map header.
                for (int i = 0; i < map.size; i++) {
                    skipFieldDepth(protocol, map.keyType, remainingDepth - 1);
                    skipFieldDepth(protocol, map.valueType, remainingDepth - 1);
                }
                return;
            case 14:
                ThriftSet set = protocol.readSetBegin();
                for (int i = 0; i < set.size; i++) {
                    skipFieldDepth(protocol, set.elemType, remainingDepth - 1);
                }
                return;
            case 15:
                ThriftList list = protocol.readListBegin();
                for (int i = 0; i < list.size; i++) {
                    skipFieldDepth(protocol, list.elemType, remainingDepth - 1);
                }
                return;
        }
    }
}
