/*
 * Supplies the rows of a navigation drawer list from a list of NavDrawerItem objects, where each
 * item's type code picks one of three row layouts. getItemViewType turns an item's type code into
 * a view-type constant, and getView uses that constant to choose the layout to inflate, reusing a
 * recycled convertView when the list hands one in. Only entry rows get their title filled in;
 * separator and header rows are shown just as inflated. An unknown type code throws a
 * RuntimeException.
 */
package test.jasstafel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Controller fuer den NavDrawer
 * @see NavDrawerItem
 *
 */
public class NavDrawerListAdapter extends BaseAdapter
{
    /**
     * These values must stay within 0 to getViewTypeCount()-1, because the list uses them to sort
     * recycled rows by layout.
     */
    public static int VIEW_TYPE_ENTRY = 0;
    public static int VIEW_TYPE_SEPARATOR = 1;
    public static int VIEW_TYPE_HEADER = 2;

    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems)
    {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    /**
     * identifiziert den Item-Typen
     * @param position - Nummer des Navdrawer-Eintragung
     */
    @Override
    public int getItemViewType(int position) {
        // Type codes 0, 1 and 2 map to the constants with the same number; any other code, such as
        // 3, throws.
        int type = navDrawerItems.get(position).getType();

        // item types: 0 - Entry, 1 - Separator, 2 - Header
        if(type == 1)
            return VIEW_TYPE_SEPARATOR;
        else if(type == 0)
            return VIEW_TYPE_ENTRY;
        else if(type == 2)
            return VIEW_TYPE_HEADER;
        else
            throw new RuntimeException("Undefined NavDrawerItem Type: " + type);

    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     *
     * ItemViewTypes:
     *                0 - Entry
     *                1 - Separator
     *                2 - Header
     */
    @Override
    public int getViewTypeCount() { return 3; }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list only hands back a convertView made for the same view type, so each branch can
        // reuse it without checking its layout.
        int type = getItemViewType(position);

        if(type == VIEW_TYPE_ENTRY)
        {
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing the parent with attachToRoot false applies the parent's layout params
                // while letting the list attach the row itself.
                convertView = mInflater.inflate(R.layout.drawer_list_item, parent, false);
            }

            TextView txtTitle = convertView.findViewById(R.id.title);
            // The title is set on every call because a recycled row may still show an earlier
            // item's title.
            txtTitle.setText(navDrawerItems.get(position).getTitle());

            return convertView;
        }

        else if(type == VIEW_TYPE_SEPARATOR)
        {
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.drawer_list_separator, parent, false);
            }
            return convertView;
        }

        else if(type == VIEW_TYPE_HEADER)
        {
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.drawer_list_header, parent, false);
            }
            return convertView;
        }

        else
        {
            // Reached only if a view-type constant no longer matches one of the branches above.
            throw new RuntimeException("Unsupported viewType: " + type);
        }
    }
}
