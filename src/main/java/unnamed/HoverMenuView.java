/*
 * A menu view whose item views report hover enter and exit back to it. It relays those events to
 * an optional menuListener.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

public final class HoverMenuView extends MenuViewBase implements HoverListener {
    public MenuListener menuListener;

    public HoverMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final MenuListView createMenuView(Context context, boolean expanded) {
        // Each item view gets this view as its hover listener, which is how item hover events
        // reach the relay methods below.
        HoverMenuItemView menuItemView = new HoverMenuItemView(context, expanded);
        menuItemView.setHoverListener(this);
        return menuItemView;
    }

    @Override
    public final void onItemHoverEnter(MenuModel menu, MenuItem item) {
        // The field is read once into a local, so the null check and the call use the same
        // listener. With no listener set, the event is dropped.
        MenuListener listener = menuListener;
        if (listener != null) {
            listener.onItemHoverEnter(menu, item);
        }
    }

    @Override
    public final void onItemHoverExit(MenuModel menu, MenuEntry item) {
        MenuListener listener = menuListener;
        if (listener != null) {
            listener.onItemHoverExit(menu, item);
        }
    }
}
