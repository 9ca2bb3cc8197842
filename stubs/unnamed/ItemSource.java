package unnamed;

// Stand-in for a media player library's source of the queued media items.
public interface ItemSource {
    ItemList getItems();
}
