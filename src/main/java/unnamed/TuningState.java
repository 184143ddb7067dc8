/*
 * Holds a car's tuning setup: kind, level and index, a list of slot/value entries, six optional
 * floats that use NaN for unset, a final drive, gear ratios and a nitro time. copy and toCarSlot
 * build duplicates that share no Vector or array with the source. toArray flattens the entries
 * into a six-slot array. readFrom and writeTo move only the drivetrain part to and from a data
 * stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class TuningState
{

	public TuningState()
	{
		entries = new Vector();
		// NaN marks a float as unset; hasValueB and hasValueE test for it, and writeTo skips the
		// record while finalDrive is NaN.
		finalDrive = (0.0F / 0.0F);
		gearRatios = null;
		nitroMs = 0;
		valueB = (0.0F / 0.0F);
		valueC = (0.0F / 0.0F);
		valueD = (0.0F / 0.0F);
		valueE = (0.0F / 0.0F);
		valueF = (0.0F / 0.0F);
		valueG = (0.0F / 0.0F);
	}

	public TuningState(int i, int values[])
	{
		entries = new Vector();
		finalDrive = (0.0F / 0.0F);
		gearRatios = null;
		nitroMs = 0;
		valueB = (0.0F / 0.0F);
		valueC = (0.0F / 0.0F);
		valueD = (0.0F / 0.0F);
		valueE = (0.0F / 0.0F);
		valueF = (0.0F / 0.0F);
		valueG = (0.0F / 0.0F);
		// level takes the argument before i is reused as the loop counter; slot i receives
		// values[i], so a 6-element array yields slots 0 to 5.
		level = i;
		for(i = 0; i < values.length; i++)
		{
			entries.addElement(new SettingEntry(i, values[i]));
		}

	}

	public final TuningState copy()
	{
		// Deep copy: entries and gearRatios are duplicated, so the copy can be mutated independently.
		TuningState tuningstate;
		(tuningstate = new TuningState()).kind = kind;
		tuningstate.level = level;
		tuningstate.index = index;
		for(int i = 0; i < entries.size(); i++)
		{
			SettingEntry settingentry;
			tuningstate.entries.addElement(new SettingEntry((settingentry=(SettingEntry)entries.elementAt(i)).slot, settingentry.value));
		}

		tuningstate.valueB = valueB;
		tuningstate.valueC = valueC;
		tuningstate.valueD = valueD;
		tuningstate.valueE = valueE;
		tuningstate.valueF = valueF;
		tuningstate.valueG = valueG;
		tuningstate.finalDrive = finalDrive;
		tuningstate.nitroMs = nitroMs;
		if(gearRatios != null)
		{
			tuningstate.gearRatios = new float[gearRatios.length];
			for(int j = 0; j < gearRatios.length; j++)
			{
				tuningstate.gearRatios[j] = gearRatios[j];
			}

		}
		return tuningstate;
	}

	public final CarSlot toCarSlot()
	{
		CarSlot carslot;
		(carslot = new CarSlot()).kind = kind;
		carslot.level = level;
		carslot.index = index;
		for(int i = 0; i < entries.size(); i++)
		{
			SettingEntry settingentry;
			carslot.entries.addElement(new SettingEntry((settingentry=(SettingEntry)entries.elementAt(i)).slot, settingentry.value));
		}

		carslot.valueB = valueB;
		carslot.valueC = valueC;
		carslot.valueD = valueD;
		carslot.valueE = valueE;
		carslot.valueF = valueF;
		carslot.valueG = valueG;
		carslot.finalDrive = finalDrive;
		carslot.nitroMs = nitroMs;
		if(gearRatios != null)
		{
			carslot.gearRatios = new float[gearRatios.length];
			for(int j = 0; j < gearRatios.length; j++)
			{
				carslot.gearRatios[j] = gearRatios[j];
			}

		}
		return carslot;
	}

	public final int[] toArray()
	{
		// Fixed at six slots, so each entry's slot must be 0 to 5 or the store throws. Slots
		// without an entry stay 0, and a repeated slot keeps the last entry's value.
		int values[] = new int[6];
		for(int i = 0; i < entries.size(); i++)
		{
			SettingEntry settingentry;
			values[(settingentry=(SettingEntry)entries.elementAt(i)).slot] = settingentry.value;
		}

		return values;
	}

	/**
	 * Reads only finalDrive, nitroMs and gearRatios, mirroring writeTo. The count is a signed byte,
	 * so a negative count throws.
	 */
	public final void readFrom(DataInputStream datainputstream)
		throws IOException
	{
		finalDrive = datainputstream.readFloat();
		nitroMs = datainputstream.readInt();
		// A new array replaces the old one each time, sized by the count byte; a count of 5 reads
		// five more floats.
		gearRatios = new float[datainputstream.readByte()];
		for(int i = 0; i < gearRatios.length; i++)
		{
			gearRatios[i] = datainputstream.readFloat();
		}

	}

	/**
	 * Writes nothing when finalDrive is NaN or gearRatios is null. A reader must know whether the
	 * record was written.
	 */
	public final void writeTo(DataOutputStream dataoutputstream)
		throws IOException
	{
		if(Float.isNaN(finalDrive))
		{
			return;
		}
		if(gearRatios == null)
		{
			return;
		}
		// Layout is a float, an int, one count byte, then the ratios, so six ratios take 4 + 4 + 1
		// + 24 = 33 bytes.
		dataoutputstream.writeFloat(finalDrive);
		dataoutputstream.writeInt(nitroMs);
		// writeByte keeps only the low 8 bits, so more than 127 gear ratios read back with the wrong
		// count.
		dataoutputstream.writeByte(gearRatios.length);
		for(int i = 0; i < gearRatios.length; i++)
		{
			dataoutputstream.writeFloat(gearRatios[i]);
		}

	}

	public final boolean hasValueB()
	{
		boolean result = false;
		// Any non-NaN value, including 0 or infinity, counts as set.
		if(!Float.isNaN(valueB))
		{
			result = true;
		}
		return result;
	}

	public final boolean hasValueE()
	{
		boolean result = false;
		if(!Float.isNaN(valueE))
		{
			result = true;
		}
		return result;
	}

	public int kind;
	public int level;
	public int index;
	public Vector entries;
	public float valueB;
	public float valueC;
	public float valueD;
	public float valueE;
	public float valueF;
	public float valueG;
	public float finalDrive;
	public float gearRatios[];
	public int nitroMs;
}
