package unnamed;

// Stand-in for a UI library's listener told about hover over a popup menu's items.
public interface MenuListener extends HoverListener {
}
