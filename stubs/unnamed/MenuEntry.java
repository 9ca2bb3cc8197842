package unnamed;

import android.view.MenuItem;

// Stand-in for a UI library's menu item implementation.
public interface MenuEntry extends MenuItem {
}
