package unnamed;

import java.util.ArrayList;

// Stand-in for a media player library's list of queued media items.
public final class ItemList extends ArrayList<Item> {
}
