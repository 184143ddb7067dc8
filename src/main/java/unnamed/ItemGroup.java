/*
 * Keeps a named group of menu items and attributes in two hashtables keyed by each entry's key, so
 * key lookups are direct while findItem scans by name. addItem also points the item back at this
 * group, and adding an entry whose key is already present replaces the earlier one.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ItemGroup
{
    ItemGroup(String name, String key, String title)
    {
        this.name = name;
        this.key = key;
        // A null title is stored as an empty string, so getTitle never returns null.
        this.title = title == null ? "" : title;
        itemsByKey = new Hashtable();
        attributesByKey = new Hashtable();
    }

    final void addItem(MenuItem2 item) {
        item.group = this;
        itemsByKey.put(item.key, item);
    }

    public final String getTitle() {
        return title;
    }

    public final String getKey() {
        return key;
    }

    public final Enumeration listItems() {
        return itemsByKey.elements();
    }

    public final MenuItem2 getItem(String key) {
        return (MenuItem2)itemsByKey.get(key);
    }

    public final String getLabel() {
        return label;
    }

    public final String getIconPath() {
        return iconPath;
    }

    /**
     * Scans in Hashtable enumeration order and returns the first item whose name matches, or null
     * when none does.
     */
    public final MenuItem2 findItem(String name) {
        for(Enumeration e = itemsByKey.elements(); e.hasMoreElements();) {
            MenuItem2 item = (MenuItem2)e.nextElement();
            if(item.name.equals(name)) {
                return item;
            }
        }

        return null;
    }

    public final int itemCount() {
        return itemsByKey.size();
    }
    
    final void addAttribute(Attribute attribute) {
        attributesByKey.put(attribute.key, attribute);
    }
    
    public final Enumeration listAttributes() {
        return attributesByKey.elements();
    }

    public final Attribute getAttribute(String key) {
        return (Attribute)attributesByKey.get(key);
    }

    /**
     * Returns the internal name, not the title.
     */
    public final String toString() {
        return name;
    }

    String name
    ,
    key
    ,
    code
    ,
    category
    ,
    title;

    /**
     * Items contained in this group.
     */
    private Hashtable itemsByKey
    ,    /**
     * Attributes in this group.
     */
    attributesByKey;

    /**
     * Unlike title, these are not set by the constructor and stay null until assigned.
     */
    String iconPath
    ,
    label;
}
