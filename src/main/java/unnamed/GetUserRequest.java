/*
 * A request struct with four optional text fields, password, uid, name and fb_id, carried under
 * ids 1 to 4 with type code 11. A field is present when it is not null. write sends only present
 * fields and then a stop marker, and equals and toString likewise look only at present fields.
 * read walks field headers until one of type 0. It stores fields with a known id and the expected
 * type and skips everything else. password and uid have chaining setters, while in this class name
 * and fbId are filled only by read.
 */
package unnamed;

public final class GetUserRequest
    implements ThriftStruct
{
    private static final ThriftStructDesc STRUCT_DESC = new ThriftStructDesc("GetUserRequest");
    /**
     * Each descriptor pairs a wire name with type code 11 and its id, and write passes it to
     * writeFieldBegin.
     */
    private static final ThriftField PASSWORD_FIELD = new ThriftField("password", (byte)11, (short)1);
    private static final ThriftField UID_FIELD = new ThriftField("uid", (byte)11, (short)2);
    private static final ThriftField NAME_FIELD = new ThriftField("name", (byte)11, (short)3);
    private static final ThriftField FB_ID_FIELD = new ThriftField("fb_id", (byte)11, (short)4);
    private String password;
    private String uid;
    private String name;
    private String fbId;
    
    /**
     * Returns this so calls chain, as in new GetUserRequest().setPassword(p).setUid(u).
     */
    public GetUserRequest setPassword(String password)
    {
        this.password = password;
        return this;
    }
    
    private boolean hasPassword()
    {
        if(this.password != null)
        return true;
        
        return false;
    }
    
    public GetUserRequest setUid(String uid)
    {
        this.uid = uid;
        return this;
    }
    
    private boolean hasUid()
    {
        if(this.uid !=null)
        return true;
        
        return false;
    }
    
    private boolean hasName()
    {
        if(this.name!=null)
        return true;
        
        return false;
    }
    
    private boolean hasFbId()
    {
        if(this.fbId!=null)
        return true;
        
        return false;
    }
    
    /**
     * Two requests are equal when each field is either absent on both or present on both with
     * equal strings; present on one and absent on the other makes them unequal.
     */
    public boolean equals(Object o)
    {
        if(o==null){
            return false;
        }
        if(o instanceof GetUserRequest){
            GetUserRequest other = (GetUserRequest)o;
            if(other==null){
                return false;
            }
            boolean thisHasPassword = this.hasPassword();
            boolean otherHasPassword = other.hasPassword();
            if(thisHasPassword || otherHasPassword){
                if (!thisHasPassword || !otherHasPassword) {
                    return false;
                }
                if(!this.password.equals(other.password)){
                    return false;
                }
            }
            
            if(((this.hasUid())||(other.hasUid()))){
            if(!this.hasUid() || !other.hasUid()){
                return false;
            }
            if(!this.uid.equals(other.uid)){
                return false;
            }
            }
            
            
            if(((this.hasName())||(other.hasName()))){
            if(!this.hasName() || !other.hasName()){
                return false;
            }
            if(!this.name.equals(other.name)){
                return false;
            }
            }
           
            if(((this.hasFbId())||(other.hasFbId()))){
            if( (!this.hasFbId()) || (!other.hasFbId())){
                return false;
            }
            if(!this.fbId.equals(other.fbId)){
                return false;
            }
            }
            return true;
        }
        else{
            return false;
        }
    }
    
    public int hashCode()
    {
        // A constant hash stays consistent with equals whatever fields are set.
        return 0;
    }
    
    public void read(ThriftProtocol thriftProtocol)
        throws ThriftException
    {
        ThriftField thriftField;
        thriftProtocol.readStructBegin();
        
        // Reads field headers until one of type 0 ends the struct; a known id is stored only if
        // its type is 11, the code read with readString.
        while((thriftField = thriftProtocol.readFieldBegin()).type!=0){
        switch(thriftField.id){
            case 1:
            if(thriftField.type==11){
            this.password = thriftProtocol.readString();
            }else
            {
            // A field with a mismatched type is skipped, so reading continues at the next field
            // header and the field stays as it was.
            ProtocolUtil.skipField(thriftProtocol, thriftField.type);
            }
            break;
            
            case 2:
            if(thriftField.type==11){
            this.uid = thriftProtocol.readString();
            }else
            {
            ProtocolUtil.skipField(thriftProtocol, thriftField.type);
            }
            break;
            
            case 3:
            if(thriftField.type==11){
            this.name = thriftProtocol.readString();
            }else
            {
            ProtocolUtil.skipField(thriftProtocol, thriftField.type);
            }
            break;
            
            case 4:
            if(thriftField.type==11){
            this.fbId = thriftProtocol.readString();
            }else
            {
            ProtocolUtil.skipField(thriftProtocol, thriftField.type);
            }
            break;
            
         // Ids this struct does not know are skipped the same way, so extra fields from a sender
         // are ignored.
         default:
            ProtocolUtil.skipField(thriftProtocol, thriftField.type);
        }
        } 
    }

    public void write(ThriftProtocol thriftProtocol)
        throws ThriftException
    {
        // A field is written only when it is non-null, so absent fields never reach the output and
        // a fresh reader leaves them null.
        if(this.password!=null){
            if(this.hasPassword()){
            thriftProtocol.writeFieldBegin(PASSWORD_FIELD);
            thriftProtocol.writeString(password);
            }
        }
        if(this.uid!=null){
        if(this.hasUid()){
            thriftProtocol.writeFieldBegin(UID_FIELD);
            thriftProtocol.writeString(uid);
            }
            }
        if(this.name!=null){
           if(this.hasName()){
            thriftProtocol.writeFieldBegin(NAME_FIELD);
            thriftProtocol.writeString(name);}
        }
        if(this.fbId!=null){
        if(this.hasFbId()){
            thriftProtocol.writeFieldBegin(FB_ID_FIELD);
            thriftProtocol.writeString(fbId);
            }
            }
        // Ends the field list; read's loop runs until it sees this marker.
        thriftProtocol.writeFieldStop();
    }
   
    public String toString()
    {
        // Lists present fields only, joined by ", ", as in GetUserRequest(uid:u1, name:n1).
        StringBuffer stringBuffer = new StringBuffer("GetUserRequest(");
        boolean first = true;
        if(hasPassword()){
            stringBuffer.append("password:");
            if(password==null) 
            stringBuffer.append("null");
            else{
                stringBuffer.append(password);
            }
            first = false;
        }
        // first records whether an entry was already appended, so the separator appears only
        // between entries.
        if(this.hasUid()){
          if(!first){
           stringBuffer.append(", ");
        
         }
         stringBuffer.append("uid:");
         if(uid ==null){
            stringBuffer.append("null");
         }else{
            stringBuffer.append(uid);
     }
        first=false;
        }
        
        if(this.hasName()){
        if(!first){
            stringBuffer.append(", ");
        }
        stringBuffer.append("name:");
        if(name == null){
            stringBuffer.append("null");
        }else
        {
            stringBuffer.append(name);
        }
        first = false;
        }
        if(hasFbId()){
            if(!first){
                stringBuffer.append(", ");

            }
             stringBuffer.append("fb_id:");
        if(fbId==null){
            stringBuffer.append("null");
        }else
        {
            stringBuffer.append(fbId);
        }
    }
       
        stringBuffer.append(")");
        return stringBuffer.toString();
    }

}
