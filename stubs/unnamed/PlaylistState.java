package unnamed;

import java.util.Collections;
import java.util.List;

// Stand-in for a media player library's play-queue tracker: the queued items, the start, end and
// playing item, and the timeline they were last matched against.
public final class PlaylistState {
    public List<Item> items = Collections.emptyList();
    public Item startItem;
    public Item endItem;
    public Item mediaSource;
    public Config config = new Config();
    public Timeline timeline;

    /** The playing item: the start item while the queue holds it, else null. */
    public static Item create(PlaylistFactory player, FrozenList items, Item startItem, Config config) {
        return items.contains(startItem) ? startItem : null;
    }

    public void update(Timeline timeline) {
        this.timeline = timeline;
    }
}
