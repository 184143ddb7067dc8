/*
 * Holds a user record of five optional fields and converts it to and from Thrift fields. read
 * assigns fields by id and skips, through ProtocolUtil, any field with an unknown id or the wrong
 * wire type. write emits each non-null field and then a stop marker. A field counts as set when it
 * is non-null, and equals and write both rely on that. uid and password start as empty strings, so
 * a fresh instance writes them, while name, os and country are left out until assigned.
 */
package unnamed;

public final class UserResponse implements ThriftStruct {
    private static final ThriftStructDesc STRUCT_DESC = new ThriftStructDesc("UserResponse");
    private static final ThriftField UID_FIELD_DESC = new ThriftField("uid", (byte) 11, (short) 1);
    private static final ThriftField PASSWORD_FIELD_DESC = new ThriftField("password", (byte) 11, (short) 2);
    private static final ThriftField NAME_FIELD_DESC = new ThriftField("name", (byte) 11, (short) 3);
    private static final ThriftField OS_FIELD_DESC = new ThriftField("os", (byte) 8, (short) 4);
    private static final ThriftField COUNTRY_FIELD_DESC = new ThriftField("country", (byte) 11, (short) 5);
    private String uid = "";
    private String password = "";
    private String name;
    private Os os;
    private String country;

    public final String getUid() {
        return this.uid;
    }

    /**
     * Each of these set checks treats any non-null value as set.
     */
    private boolean isUidSet() {
        if (this.uid != null) {
            return true;
        } else {
            return false;
        }
    }

    public final String getPassword() {
        return this.password;
    }

    private boolean isPasswordSet() {
        if (this.password != null) {
            return true;
        } else {
            return false;
        }
    }

    public final String getName() {
        return this.name;
    }

    private boolean isNameSet() {
        if (this.name != null) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isOsSet() {
        if (this.os != null) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isCountrySet() {
        if (this.country != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares field by field: a field unset on both sides matches, a field set on only one side
     * fails, and two set fields must be equal.
     */
    public final boolean equals(Object other) {
        if (other == null) return false;
        if (!(other instanceof UserResponse)) return false;
        UserResponse that = (UserResponse) other;
        if (that == null) return false;
        boolean this_present_uid = this.isUidSet();
        boolean that_present_uid = that.isUidSet();
        if ((this_present_uid || that_present_uid) && (!this_present_uid || !that_present_uid || !this.uid.equals(that.uid))) {
            return false;
        }
        boolean this_present_password = this.isPasswordSet();
        boolean that_present_password = that.isPasswordSet();
        if ((this_present_password || that_present_password) && (!this_present_password || !that_present_password || !this.password.equals(that.password))) {
            return false;
        }
        boolean this_present_name = this.isNameSet();
        boolean that_present_name = that.isNameSet();
        if ((this_present_name || that_present_name) && (!this_present_name || !that_present_name || !this.name.equals(that.name))) {
            return false;
        }
        boolean this_present_os = this.isOsSet();
        boolean that_present_os = that.isOsSet();
        if ((this_present_os || that_present_os) && (!this_present_os || !that_present_os || !this.os.equals(that.os))) {
            return false;
        }
        boolean this_present_country = this.isCountrySet();
        boolean that_present_country = that.isCountrySet();
        if ((this_present_country || that_present_country) && (!this_present_country || !that_present_country || !this.country.equals(that.country))) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 0;
    }

    /**
     * Reads fields until one of type 0. A known id is stored only when its wire type matches: 11
     * for the string fields, 8 for os. Any other field is skipped whole, so the fields after it
     * stay aligned.
     */
    public final void read(ThriftProtocol iprot) throws ThriftException {
        ThriftField schemeField;
        iprot.readStructBegin();
        while ((schemeField = iprot.readFieldBegin()).type != 0) {
            switch (schemeField.id) {
                case 1:
                    if (schemeField.type == 11) {
                        this.uid = iprot.readString();
                        break;
                    } else {
                        ProtocolUtil.skipField(iprot, schemeField.type);
                    }
                    break;
                case 2:
                    if (schemeField.type == 11) {
                        this.password = iprot.readString();
                        break;
                    } else {
                        ProtocolUtil.skipField(iprot, schemeField.type);
                    }
                    break;
                case 3:
                    if (schemeField.type == 11) {
                        this.name = iprot.readString();
                        break;
                    } else {
                        ProtocolUtil.skipField(iprot, schemeField.type);
                    }
                    break;
                case 4:
                    if (schemeField.type == 8) {
                        // os arrives as an i32 and is mapped back through Os.findByValue.
                        this.os = Os.findByValue(iprot.readI32());
                        break;
                    } else {
                        ProtocolUtil.skipField(iprot, schemeField.type);
                    }
                    break;
                case 5:
                    if (schemeField.type == 11) {
                        this.country = iprot.readString();
                        break;
                    } else {
                        ProtocolUtil.skipField(iprot, schemeField.type);
                    }
                    break;
                default:
                    ProtocolUtil.skipField(iprot, schemeField.type);
            }
        }
    }

    /**
     * Writes each non-null field in id order, descriptor first and then value, and closes with a
     * field stop.
     */
    public final void write(ThriftProtocol oprot) throws ThriftException {
        if (this.uid != null) {
            oprot.writeFieldBegin(UID_FIELD_DESC);
            oprot.writeString(this.uid);
        }
        if (this.password != null) {
            oprot.writeFieldBegin(PASSWORD_FIELD_DESC);
            oprot.writeString(this.password);
        }
        if (this.name != null) {
            oprot.writeFieldBegin(NAME_FIELD_DESC);
            oprot.writeString(this.name);
        }
        if (this.os != null) {
            oprot.writeFieldBegin(OS_FIELD_DESC);
            oprot.writeI32(this.os.getValue());
        }
        if (this.country != null) {
            oprot.writeFieldBegin(COUNTRY_FIELD_DESC);
            oprot.writeString(this.country);
        }
        oprot.writeFieldStop();
    }

    /**
     * Lists all five fields in declaration order and prints null for unset ones.
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer("UserResponse(");
        sb.append("uid:");
        if (this.uid == null) {
            sb.append("null");
        } else {
            sb.append(this.uid);
        }
        sb.append(", ");
        sb.append("password:");
        if (this.password == null) {
            sb.append("null");
        } else {
            sb.append(this.password);
        }
        sb.append(", ");
        sb.append("name:");
        if (this.name == null) {
            sb.append("null");
        } else {
            sb.append(this.name);
        }
        sb.append(", ");
        sb.append("os:");
        if (this.os == null) {
            sb.append("null");
        } else {
            sb.append(this.os);
        }
        sb.append(", ");
        sb.append("country:");
        if (this.country == null) {
            sb.append("null");
        } else {
            sb.append(this.country);
        }
        sb.append(")");
        return sb.toString();
    }
}
