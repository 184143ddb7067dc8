package unnamed;

public final class RecordTable implements ThriftStruct
{
	/**
	 * Indexed [0][length index][track][car index]; only index 0 of the first dimension is written or
	 * read.
	 */
	private static RaceRecord[][][][] records = new RaceRecord[2][2][10][100];
	
	private static RaceRecord[][] bestRecords = new RaceRecord[10][2];
	
	private static boolean loaded = false;

	/**
	 * Entries are split by "~~" and fields by "~" as track, length, car index, name, time. Entries
	 * without exactly five fields are skipped; bad numbers or out-of-range indexes skip that entry
	 * after a stack trace.
	 */
	public static void loadRecords(String rawCSV, int type)
	{
		String[] entries = Text.split(rawCSV, "~~");
		
		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i].equals(""))
			{
				continue;
			}
			String[] fields = Text.split(entries[i], "~");
			
			if (fields.length != 5)
			{
				continue;
			}
			try
			{
				int r = 0;
				int lengthIndex = indexOfLength(Integer.valueOf(fields[1]));
				int track = Integer.valueOf(fields[0]);
				String name = fields[3];
				int carIndex = Integer.valueOf(fields[2]);
				int time = Integer.valueOf(fields[4]);
				
				records[r][lengthIndex][track][carIndex] = new RaceRecord(name, carIndex, time, 0, track, Integer.valueOf(fields[1]));
				// bestRecords keeps the lowest time for each track and length.
				if (bestRecords[track][lengthIndex] == null)
				{
					bestRecords[track][lengthIndex] = new RaceRecord(name, carIndex, time, 0, track, Integer.valueOf(fields[1]));
				}
				else if (bestRecords[track][lengthIndex].getTime() > time)
				{
					bestRecords[track][lengthIndex] = new RaceRecord(name, carIndex, time, 0, track, Integer.valueOf(fields[1]));
				}
			}
			catch (Exception ex) {
			    ex.printStackTrace();
			}
		}
	}

	public static RaceRecord getRecord(int type, int track, int length, int carIndex)
	{
		// track is 1-based here.
		return records[0][indexOfLength(length)][(track - 1)][carIndex] == null ? null : records[0][indexOfLength(length)][(track - 1)][carIndex];
	}

	/**
	 * Length 800 maps to 1; every other length maps to 0.
	 */
	private static int indexOfLength(int length)
	{
		int index = 0;
		if (length == 800)
		{
			index = 1;
		}
		return index;
	}

	public static boolean isBetterTime(int length, int track, int carIndex, int time)
	{
		int lowest = 0;
		try
		{
			if (records[0][indexOfLength(length)][track][carIndex] != null)
			{
				lowest = records[0][indexOfLength(length)][track][carIndex].getTime();
			}
			// No stored record, or a stored time of 0, counts as beaten.
			if (lowest == 0)
			{
				return true;
			}
			if (lowest > time)
			{
				return true;
			}
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * Reads the saved record data, or null if there is none.
	 */
	public static String readSavedData()
	{
		String data = null;
		try
		{
			data = MenuItem.fetchRecordsRaw(0);
			if ((data == null) || (data.equals("")))
			{
				return null;
			}
		}
		catch (Exception e) {}
		return data;
	}
	
	/**
	 * loaded only blocks a nested call during loading; it is reset afterwards so every later call
	 * reloads.
	 */
	public static void loadOnce()
	{
		if (loaded)
		{
			return;
		}
		loaded = true;
		String data = readSavedData();
		System.out.println("");
		if ((data == null) || (data.equals("")))
		{
			loaded = false;
			return;
		}
		try
		{
			loadRecords(data, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		loaded = false;
	}

	/** Field 1 (a string) is the raw record list, loaded with loadRecords; others are skipped. */
	public void read(ThriftProtocol in) throws ThriftException
	{
		in.readStructBegin();
		ThriftField field;
		while ((field = in.readFieldBegin()).type != 0)
		{
			if (field.id == 1 && field.type == 11)
			{
				loadRecords(in.readString(), 0);
			}
			else
			{
				ProtocolUtil.skipField(in, field.type);
			}
		}
	}

	/** Writes every loaded record as field 1, in loadRecords' raw form. */
	public void write(ThriftProtocol out) throws ThriftException
	{
		StringBuffer raw = new StringBuffer();
		for (int lengthIndex = 0; lengthIndex < 2; lengthIndex++)
		{
			for (int t = 0; t < 10; t++)
			{
				for (int s = 0; s < 100; s++)
				{
					RaceRecord r = records[0][lengthIndex][t][s];
					if (r != null)
					{
						raw.append(raw.length() == 0 ? "" : "~~").append(t).append('~').append(r.getDistance()).append('~')
							.append(s).append('~').append(r.getCarName()).append('~').append(r.getTime());
					}
				}
			}
		}
		out.writeFieldBegin(new ThriftField("records", (byte) 11, (short) 1));
		out.writeString(raw.toString());
		out.writeFieldStop();
	}
}
