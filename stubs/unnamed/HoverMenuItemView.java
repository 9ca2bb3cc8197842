package unnamed;

import android.content.Context;

// Stand-in for a UI library's menu list view that reports hover over its items to a listener.
public final class HoverMenuItemView extends MenuListView {
    public HoverListener hoverListener;

    public HoverMenuItemView(Context context, boolean expanded) {
        super(context, expanded);
    }

    public void setHoverListener(HoverListener listener) {
        this.hoverListener = listener;
    }
}
