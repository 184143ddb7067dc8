package unnamed;

/**
 * A response struct with three optional fields under ids 1 to 3: the integers add_money and add_ap
 * and the boolean update_user. Presence is tracked in isSet rather than by a sentinel value, so a
 * received zero or false still counts as set. read fills the values and their flags from the
 * protocol. write emits only flagged fields before a stop marker, and equals and toString also
 * consider flagged fields only.
 */
public final class UserCommandsResponse implements ThriftStruct
{
    private static final ThriftStructDesc STRUCT_DESC = new ThriftStructDesc("UserCommandsResponse");
    /**
     * Type codes 8 and 2 match the readI32 and readBool calls that read uses for these fields.
     */
    private static final ThriftField ADD_MONEY_FIELD = new ThriftField("add_money", (byte)8, (short)1);
    private static final ThriftField ADD_AP_FIELD = new ThriftField("add_ap", (byte)8, (short)2);
    private static final ThriftField UPDATE_USER_FIELD = new ThriftField("update_user", (byte)2, (short)3);
    private int addMoney;
    private int addAp;
    private boolean updateUser;
    /**
     * Presence flags by index: 0 is add_money, 1 is add_ap and 2 is update_user; a new instance
     * has all three false.
     */
    private boolean[] isSet;
    
    public UserCommandsResponse() {
        isSet = new boolean[3];
    }
    
    /**
     * Returns 0 when add_money was never read; isAddMoneySet tells that case apart from a received
     * 0.
     */
    public int getAddMoney() {
        return this.addMoney;
    }
    
    public boolean isAddMoneySet() {
        return this.isSet[0];
    }
    
    public int getAddAp() {
        return this.addAp;
    }
    
    public boolean isAddApSet() {
        return this.isSet[1];
    }
    
    public boolean isUpdateUserSet() {
        return this.isSet[2];
    }
    
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof UserCommandsResponse) {
            final UserCommandsResponse other = (UserCommandsResponse)o;
            if (other == null) {
                return false;
            }
            // Fails when exactly one side has the field or both have it with different values;
            // both absent passes.
            if ((this.isSet[0] || other.isSet[0]) && (!this.isSet[0] || !other.isSet[0] || this.addMoney != other.addMoney)) {
                return false;
            }
            if ((this.isSet[1] || other.isSet[1]) && (!this.isSet[1] || !other.isSet[1] || this.addAp != other.addAp)) {
                return false;
            }
            if ((this.isSet[2] || other.isSet[2]) && (!this.isSet[2] || !other.isSet[2] || this.updateUser != other.updateUser)) {
                return false;
            }
            return true;
        }
        else {
            return false;
        }
    }
    
    public int hashCode() {
        // A constant hash stays consistent with equals however the flags differ.
        return 0;
    }
    
    public void read(final ThriftProtocol thriftProtocol) throws ThriftException {
        thriftProtocol.readStructBegin();
        ThriftField thriftField;
        // Loops until a field header of type 0; each continue moves straight on to the next
        // header.
        while ((thriftField = thriftProtocol.readFieldBegin()).type != 0) {
            switch (thriftField.id) {
                case 1: {
                    if (thriftField.type == 8) {
                        this.addMoney = thriftProtocol.readI32();
                        this.isSet[0] = true;
                        continue;
                    }
                    // A known id with an unexpected type is skipped and its flag stays false.
                    ProtocolUtil.skipField(thriftProtocol, thriftField.type);
                    continue;
                }
                case 2: {
                    if (thriftField.type == 8) {
                        this.addAp = thriftProtocol.readI32();
                        this.isSet[1] = true;
                        continue;
                    }
                    ProtocolUtil.skipField(thriftProtocol, thriftField.type);
                    continue;
                }
                case 3: {
                    if (thriftField.type == 2) {
                        this.updateUser = thriftProtocol.readBool();
                        this.isSet[2] = true;
                        continue;
                    }
                    ProtocolUtil.skipField(thriftProtocol, thriftField.type);
                    continue;
                }
                default: {
                    // Unknown ids are skipped, so extra fields are ignored.
                    ProtocolUtil.skipField(thriftProtocol, thriftField.type);
                    continue;
                }
            }
        }
    }
    
    public void write(final ThriftProtocol thriftProtocol) throws ThriftIOException {
        // Only flagged fields are written, so an instance filled by read writes back exactly the
        // fields it accepted.
        if (this.isSet[0]) {
            thriftProtocol.writeFieldBegin(UserCommandsResponse.ADD_MONEY_FIELD);
            thriftProtocol.writeI32(this.addMoney);
        }
        if (this.isSet[1]) {
            thriftProtocol.writeFieldBegin(UserCommandsResponse.ADD_AP_FIELD);
            thriftProtocol.writeI32(this.addAp);
        }
        if (this.isSet[2]) {
            thriftProtocol.writeFieldBegin(UserCommandsResponse.UPDATE_USER_FIELD);
            thriftProtocol.writeBool(this.updateUser);
        }
        // Ends the field list; read's loop stops on this marker.
        thriftProtocol.writeFieldStop();
    }
    
    /**
     * Unset fields are omitted, and first tracks whether a ", " separator is needed. For example:
     * UserCommandsResponse(add_ap:5, update_user:true).
     */
    public String toString() {
        final StringBuffer sb = new StringBuffer("UserCommandsResponse(");
        boolean first = true;
        if (this.isSet[0]) {
            sb.append("add_money:");
            sb.append(this.addMoney);
            first = false;
        }
        if (this.isSet[1]) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("add_ap:");
            sb.append(this.addAp);
            first = false;
        }
        if (this.isSet[2]) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("update_user:");
            sb.append(this.updateUser);
        }
        sb.append(")");
        return sb.toString();
    }
}
