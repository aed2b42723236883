package test.jasstafel;

/**
 * One row of the navigation drawer; see NavDrawerListAdapter for the types.
 */
public class NavDrawerItem
{
    private String title;
    /**
     * 0 - Entry, 1 - Separator, 2 - Header
     */
    private int type;

    /**
     * A title-only item is a plain entry, type 0.
     */
    public NavDrawerItem(String title)
    {
        this(title, 0);
    }

    public NavDrawerItem(String title, int type)
    {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
