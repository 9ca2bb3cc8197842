package unnamed;

import android.view.MenuItem;

// Stand-in for a UI library's menu item hover listener.
public interface HoverListener {
    void onItemHoverEnter(MenuModel menu, MenuItem item);

    void onItemHoverExit(MenuModel menu, MenuEntry item);
}
