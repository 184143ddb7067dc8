/*
 * A sort key for a name in which a null name orders before any non-null one; nameFlag is 1 for a
 * name and 0 for null.
 */
package unnamed;

final class NameOrder implements OrderedKey
{
    public String name;
    public int nameFlag;
    public Sprite view;
    public NameOrder(CarListScreen screen, String string)
    {
        name = string;
        nameFlag = ((string == null) ? 0 : 1);
    }

    /**
     * Non-null names compare with String.compareTo, which is case-sensitive.
     */
    public int compareTo(Object other)
    {
        String otherName = ((NameOrder)other).name;
        if(otherName == null && name != null){
            return 1;
        }
        if(otherName !=null && name==null){
            return -1;
        }
        if(name==null && otherName==null){
            return 0;
        }
        return name.compareTo(otherName);
    }
}
