/*
 * Stand-in for the platform's app store, which cannot be had: it offers the RP packs listed in
 * /data/rp_packs.txt and answers every purchase unpaid, so buying a pack never adds RP.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class AppStore {
	private PurchaseItem[] items;

	/** The RP packs on sale, read once from "rp;name;price" lines; null when the list is unreadable. */
	public PurchaseItem[] carSprites() {
		if (items == null) {
			try {
				Vector packs = new Vector();
				DataInputStream in = GameData.open("/data/rp_packs.txt");
				for (String line; (line = GameData.readLine(in)) != null;) {
					String[] f = Text.split(line, ";");
					packs.addElement(new PurchaseItem(Integer.parseInt(f[0].trim()), f[1].trim(), f[2].trim()));
				}
				in.close();
				items = new PurchaseItem[packs.size()];
				packs.copyInto(items);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return items;
	}

	/** Always false: the purchase is not paid. */
	public boolean purchase(PurchaseItem item) {
		return false;
	}
}
