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
     * Null names sort before any non-null name, two nulls compare equal, and everything else uses
     * String order.
     */
    public int compareTo(Object obj)
    {
        String other;
        if((other = ((NameOrder)obj).name) == null && name != null){
            return 1;
        }
        if(other !=null && name==null){
            return -1;
        }
        if(name==null && other==null){
            return 0;
        }
        return name.compareTo(other);
    }
}
