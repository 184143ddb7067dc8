package unnamed;

public final class RecordTable implements ThriftStruct
{
	/**
	 * Indexed [0][length index][track][stage]; only index 0 of the first dimension is written or
	 * read.
	 */
	private static RaceRecord[][][][] records = new RaceRecord[2][2][10][100];
	
	private static RaceRecord[][] bestRecords = new RaceRecord[10][2];
	
	private static boolean loaded = false;

	/**
	 * Entries are split by "~~" and fields by "~" as track, length, stage, name, time. Entries
	 * without exactly five fields are skipped; bad numbers or out-of-range indexes skip that entry
	 * after a stack trace.
	 */
	public static void loadRecords(String rawCSV, int type)
	{
		String[] split1 = Text.split(rawCSV, "~~");
		
		for (int i = 0; i < split1.length; i++)
		{
			if (split1[i].equals(""))
			{
				continue;
			}
			String[] split2 = Text.split(split1[i], "~");
			
			if (split2.length != 5)
			{
				continue;
			}
			try
			{
				int r = 0;
				int tw = trackIndex(Integer.valueOf(split2[1]));
				int t = Integer.valueOf(split2[0]);
				String n = split2[3];
				int i2 = Integer.valueOf(split2[2]);
				int tm = Integer.valueOf(split2[4]);
				
				records[r][tw][t][i2] = new RaceRecord(n, i2, tm, 0, t, Integer.valueOf(split2[1]));
				// bestRecords keeps the lowest time for each track and length.
				if (bestRecords[t][tw] == null)
				{
					bestRecords[t][tw] = new RaceRecord(n, i2, tm, 0, t, Integer.valueOf(split2[1]));
				}
				else if (bestRecords[t][tw].getTime() > tm)
				{
					bestRecords[t][tw] = new RaceRecord(n, i2, tm, 0, t, Integer.valueOf(split2[1]));
				}
			}
			catch (Exception ex) {
			    ex.printStackTrace();
			}
		}
	}

	public static RaceRecord getRecord(int type, int track, int length, int stage)
	{
		// track is 1-based here.
		return records[0][trackIndex(length)][(track - 1)][stage] == null ? null : records[0][trackIndex(length)][(track - 1)][stage];
	}

	/**
	 * Length 800 maps to 1; every other length maps to 0.
	 */
	private static int trackIndex(int length)
	{
		int i = 0;
		if (length == 800)
		{
			i = 1;
		}
		return i;
	}

	public static boolean isBetterTime(int length, int track, int stgId, int time)
	{
		int lowest = 0;
		try
		{
			if (records[0][trackIndex(length)][track][stgId] != null)
			{
				lowest = records[0][trackIndex(length)][track][stgId].getTime();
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
		for (int tw = 0; tw < 2; tw++)
		{
			for (int t = 0; t < 10; t++)
			{
				for (int s = 0; s < 100; s++)
				{
					RaceRecord r = records[0][tw][t][s];
					if (r != null)
					{
						raw.append(raw.length() == 0 ? "" : "~~").append(t).append('~').append(r.getClassId()).append('~')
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
