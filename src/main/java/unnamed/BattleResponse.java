/*
 * Holds one battle reply with four optional fields and converts it to and from a Thrift-style
 * protocol stream. read fills fields from ids 1 to 4, write emits only the present ones, and
 * equals and toString follow the same presence rules. The three object fields count as present
 * when non-null. uid's presence lives in the isSet flag, which within this code is set only by
 * read.
 */
package unnamed;

/**
 * Serializable record of four optional fields: battleType, race, name and uid. Object fields count
 * as present when non-null; uid, a primitive long, has its presence tracked in isSet[0].
 */
public final class BattleResponse implements ThriftStruct {
	public BattleResponse() {
		// One slot, for uid; Java booleans start false, so a freshly built object has every field
		// absent.
		isSet = new boolean[1];
	}
	private static final ThriftStructDesc DESCRIPTOR = new ThriftStructDesc("BattleResponse");
	/**
	 * Each descriptor pairs a name with the wire type and field id that write emits, and read
	 * checks the same pairs. Type 8 carries the 32-bit enum value, 11 the byte and string fields,
	 * and 10 the 64-bit uid.
	 */
	private static final ThriftField BATTLE_TYPE_FIELD = new ThriftField("battleType",(byte)8, (short)1);
	private static final ThriftField RACE_FIELD = new ThriftField("race",(byte)11, (short)2);
	private static final ThriftField NAME_FIELD = new ThriftField("name",(byte)11, (short)3);
	private static final ThriftField UID_FIELD = new ThriftField("uid",(byte)10, (short)4);
	private BattleType battleType;
	
	private boolean hasBattleType()
	{
		boolean present = false;
		if(battleType != null)
			present = true;
		else
			present = false;
		return present;
	}

	public final byte[] getRace()
	{
		return race;
	}

	private byte race[];
	
	private boolean hasRace()
	{
		boolean present = false;
		if(race != null)
			present = true;
		else
			present = false;
		return present;
	}

	private boolean hasName()
	{
		boolean present = false;
		if(name != null)
			present = true;
		else
			present = false;
		return present;
	}

	private String name;
	private long uid;
	/**
	 * Slot 0 is set only when read sees field 4 with type 10, so a default object reports uid
	 * as absent even though uid holds 0.
	 */
	private boolean isSet[];
	/**
	 * Two objects are equal only when each field is either absent on both sides or present on both
	 * with equal values. race compares by content through compareBytes, not by reference. uid is
	 * compared only when both isSet flags are on, so a uid value without its flag is ignored.
	 */
	public final boolean equals(Object o)
	{
		if(o == null)
		{
			return false;
		}
		if(!(o instanceof BattleResponse))
		{
			return false;
		}
		BattleResponse other = (BattleResponse)o;
		if(other == null)
		{
			return false;
		}
		boolean thisHasType = hasBattleType();
		boolean otherHasType = other.hasBattleType();
		if(thisHasType || otherHasType)
		{
			if(!thisHasType || !otherHasType)
				return false;
			if(!battleType.equals(other.battleType))
				return false;
		}
		boolean thisHasRace = hasRace();
		boolean otherHasRace = other.hasRace();
		if(thisHasRace || otherHasRace)
		{
			if(!thisHasRace || !otherHasRace)
				return false;
			if(BinaryUtil.compareBytes(race, other.race) != 0)
				return false;
		}
		boolean thisHasName = hasName();
		boolean otherHasName = other.hasName();
		if(thisHasName || otherHasName)
		{
			if(!thisHasName || !otherHasName)
				return false;
			if(!name.equals(other.name))
				return false;
		}
		boolean thisHasUid = isSet[0];
		boolean otherHasUid = other.isSet[0];
		if(thisHasUid || otherHasUid)
		{
			if(!thisHasUid || !otherHasUid)
				return false;
			if(uid != other.uid)
				return false;
		}
		return true;
	}

	/**
	 * Every instance hashes to 0, which stays consistent with equals whatever the field values
	 * are.
	 */
	public final int hashCode()
	{
		return 0;
	}

	public final void read(ThriftProtocol protocol)
		throws ThriftException
	{
		protocol.readStructBegin();
		ThriftField field;
		// Loops until the protocol returns a field whose type is 0, the stop marker that write
		// ends with.
		while((field = protocol.readFieldBegin()).type != 0) 
		{
			// An unknown id, or a known id arriving with an unexpected type, is skipped so the
			// stream stays aligned for the next field; the matching member keeps its previous
			// value.
			switch(field.id)
			{
			case 1:
				if(field.type == 8)
					battleType = BattleType.findByValue(protocol.readI32());
				else
					ProtocolUtil.skipField(protocol, field.type);
				break;
			case 2:
				if(field.type == 11)
					race = protocol.readBinary();
				else
					ProtocolUtil.skipField(protocol, field.type);
				break;
			case 3:
				if(field.type == 11)
					name = protocol.readString();
				else
					ProtocolUtil.skipField(protocol, field.type);
				break;
			case 4:
				if(field.type == 10)
				{
					uid = protocol.readI64();
					// Marking presence here is what lets equals, write and toString see the uid,
					// even when the value read is 0.
					isSet[0] = true;
				} else
				{
					ProtocolUtil.skipField(protocol, field.type);
				}
				break;
			default:
				ProtocolUtil.skipField(protocol, field.type);
				break;
			}
		}
	}

	/**
	 * Writes only the fields that are present, then a stop marker. The field ids and types match
	 * the cases in read.
	 */
	public final void write(ThriftProtocol protocol)
		throws ThriftException
	{
		if(battleType != null)
		{
			protocol.writeFieldBegin(BATTLE_TYPE_FIELD);
			protocol.writeI32(battleType.getValue());
		}
		if(race != null)
		{
			protocol.writeFieldBegin(RACE_FIELD);
			protocol.writeBinary(race);
		}
		if(name != null)
			if(hasName())
			{
				protocol.writeFieldBegin(NAME_FIELD);
				protocol.writeString(name);
			}
		if(isSet[0])
		{
			protocol.writeFieldBegin(UID_FIELD);
			protocol.writeI64(uid);
		}
		protocol.writeFieldStop();
	}

	public final String toString()
	{
		// battleType and race are always printed, as null when absent, while name and uid appear
		// only when present; a fresh object prints BattleResponse(battleType:null, race:null).
		StringBuffer sb = new StringBuffer("BattleResponse(");
		sb.append("battleType:");
		if(battleType == null)
			sb.append("null");
		else
			sb.append(battleType);
		sb.append(", ");
		sb.append("race:");
		if(race == null)
			sb.append("null");
		else
			BinaryUtil.appendBytes(race, sb);
		if(hasName())
		{
			sb.append(", ");
			sb.append("name:");
			if(name == null)
				sb.append("null");
			else
				sb.append(name);
		}
		if(isSet[0])
		{
			sb.append(", ");
			sb.append("uid:");
			sb.append(uid);
		}
		sb.append(")");
		return sb.toString();
	}

}
