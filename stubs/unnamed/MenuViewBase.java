package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Stand-in for a UI library's popup menu base that builds the list view showing the menu items.
public abstract class MenuViewBase extends FrameLayout {
    public MenuViewBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract MenuListView createMenuView(Context context, boolean expanded);
}
