/*
 * Holds a request with five optional string fields and converts it to and from a Thrift protocol
 * stream, using field ids 1 to 5 and type code 11 for each. A null field counts as unset: write
 * emits only set fields and then a stop marker, and read fills fields from whatever ids arrive
 * until the stop field. Read skips unknown ids and any field whose type is not 11. equals and
 * toString follow the same set-or-unset rule.
 */
package unnamed;

public final class UserChangeRequest implements ThriftStruct
{
	private static final ThriftStructDesc structDesc = new ThriftStructDesc("UserChangeRequest");
	private static final ThriftField passwordField = new ThriftField("password", (byte) 11, (short) 1);
	private static final ThriftField nameField = new ThriftField("name", (byte) 11, (short) 2);
	private static final ThriftField mailField = new ThriftField("mail", (byte) 11, (short) 3);
	private static final ThriftField pinField = new ThriftField("pin", (byte) 11, (short) 4);
	private static final ThriftField fbIdField = new ThriftField("fb_id", (byte) 11, (short) 5);
	private String password;
	private String name;
	private String mail;
	private String pin;
	private String fbId;

	public UserChangeRequest()
	{
		super();
	}

	/**
	 * Only password has a constructor argument and name a chaining setter; mail, pin and fb_id
	 * have no setter here, so only read fills them.
	 */
	public UserChangeRequest(String password)
	{
		this();
		this.password = password;
	}

	private boolean hasPassword()
	{
		if (password != null)
		{
			return true;
		}
		return false;
	}

	public final UserChangeRequest setName(String name)
	{
		this.name = name;
		return this;
	}

	private boolean hasName()
	{
		if (name != null)
		{
			return true;
		}
		return false;
	}

	private boolean hasMail()
	{
		if (mail != null)
		{
			return true;
		}
		return false;
	}

	private boolean hasPin()
	{
		if (pin != null)
		{
			return true;
		}
		return false;
	}

	private boolean hasFbId()
	{
		if (fbId != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * A field matches when both sides leave it null or both hold equal strings; one set and one
	 * null makes the objects unequal, so two requests with only name "a" are equal, but adding a
	 * pin to one of them is not.
	 */
	public final boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		if (o instanceof UserChangeRequest)
		{
			UserChangeRequest other = (UserChangeRequest) o;
			if (other == null)
			{
				return false;
			}
			boolean thisHasPassword = hasPassword();
			boolean otherHasPassword = other.hasPassword();
			if (thisHasPassword || otherHasPassword)
			{
				if (!(thisHasPassword && otherHasPassword))
				{
					return false;
				}
				if (!password.equals(other.password))
				{
					return false;
				}
			}
			boolean thisHasName = hasName();
			boolean otherHasName = other.hasName();
			if (thisHasName || otherHasName)
			{
				if (!(thisHasName && otherHasName))
				{
					return false;
				}
				if (!name.equals(other.name))
				{
					return false;
				}
			}
			boolean thisHasMail = hasMail();
			boolean otherHasMail = other.hasMail();
			if (thisHasMail || otherHasMail)
			{
				if (!(thisHasMail && otherHasMail))
				{
					return false;
				}
				if (!mail.equals(other.mail))
				{
					return false;
				}
			}
			boolean thisHasPin = hasPin();
			boolean otherHasPin = other.hasPin();
			if (thisHasPin || otherHasPin)
			{
				if (!(thisHasPin && otherHasPin))
				{
					return false;
				}
				if (!pin.equals(other.pin))
				{
					return false;
				}
			}
			boolean thisHasFbId = hasFbId();
			boolean otherHasFbId = other.hasFbId();
			if (thisHasFbId || otherHasFbId)
			{
				if (!(thisHasFbId && otherHasFbId))
				{
					return false;
				}
				if (!fbId.equals(other.fbId))
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Every instance hashes to 0, so equal objects always get equal hash codes.
	 */
	public final int hashCode()
	{
		return 0;
	}

	/**
	 * Assigns only the fields present in the stream, and fields absent from it keep their current
	 * values; a field type of 0 marks the stop field that ends the loop.
	 */
	public final void read(ThriftProtocol input) throws ThriftException
	{
		input.readStructBegin();
		ThriftField field;
		while ((field = input.readFieldBegin()).type != 0)
		{
			switch (field.id)
			{
				case 1:
					if (field.type == 11)
					{
						password = input.readString();
					}
					else
					{
						ProtocolUtil.skipField(input, field.type);
					}
					break;
				case 2:
					if (field.type == 11)
					{
						name = input.readString();
					}
					else
					{
						ProtocolUtil.skipField(input, field.type);
					}
					break;
				case 3:
					if (field.type == 11)
					{
						mail = input.readString();
					}
					else
					{
						ProtocolUtil.skipField(input, field.type);
					}
					break;
				case 4:
					if (field.type == 11)
					{
						pin = input.readString();
					}
					else
					{
						ProtocolUtil.skipField(input, field.type);
					}
					break;
				case 5:
					if (field.type == 11)
					{
						fbId = input.readString();
					}
					else
					{
						ProtocolUtil.skipField(input, field.type);
					}
					break;
				default:
					ProtocolUtil.skipField(input, field.type);
					break;
			}
		}
	}

	/**
	 * Fields go out in id order 1 to 5, and the stop marker is always written, so a request with
	 * no fields set writes only that marker.
	 */
	public final void write(ThriftProtocol output) throws ThriftException
	{
		if (password != null)
		{
			output.writeFieldBegin(passwordField);
			output.writeString(password);
		}
		if (name != null && hasName())
		{
			output.writeFieldBegin(nameField);
			output.writeString(name);
		}
		if (mail != null && hasMail())
		{
			output.writeFieldBegin(mailField);
			output.writeString(mail);
		}
		if (pin != null && hasPin())
		{
			output.writeFieldBegin(pinField);
			output.writeString(pin);
		}
		if (fbId != null && hasFbId())
		{
			output.writeFieldBegin(fbIdField);
			output.writeString(fbId);
		}
		output.writeFieldStop();
	}

	/**
	 * Password is always listed, as null when unset; each other field appears only when set, after
	 * a comma.
	 */
	public final String toString()
	{
		StringBuffer buffer = new StringBuffer("UserChangeRequest(");
		buffer.append("password:");
		if (password == null)
		{
			buffer.append("null");
		}
		else
		{
			buffer.append(password);
		}
		if (hasName())
		{
			buffer.append(", ");
			buffer.append("name:");
			if (name == null)
			{
				buffer.append("null");
			}
			else
			{
				buffer.append(name);
			}
		}
		if (hasMail())
		{
			buffer.append(", ");
			buffer.append("mail:");
			if (mail == null)
			{
				buffer.append("null");
			}
			else
			{
				buffer.append(mail);
			}
		}
		if (hasPin())
		{
			buffer.append(", ");
			buffer.append("pin:");
			if (pin == null)
			{
				buffer.append("null");
			}
			else
			{
				buffer.append(pin);
			}
		}
		if (hasFbId())
		{
			buffer.append(", ");
			buffer.append("fb_id:");
			if (fbId == null)
			{
				buffer.append("null");
			}
			else
			{
				buffer.append(fbId);
			}
		}
		buffer.append(")");
		return buffer.toString();
	}
}
