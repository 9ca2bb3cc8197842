package unnamed;

import android.content.Context;
import android.widget.ListView;

// Stand-in for a UI library's drop-down list view of a popup menu.
public class MenuListView extends ListView {
    public final boolean expanded;

    public MenuListView(Context context, boolean expanded) {
        super(context);
        this.expanded = expanded;
    }
}
