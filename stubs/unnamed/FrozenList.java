package unnamed;

import java.util.AbstractList;
import java.util.List;

// Stand-in for a collections library's immutable list: a copy that cannot change.
public final class FrozenList extends AbstractList<Item> {
    private final Item[] items;

    private FrozenList(Item[] items) {
        this.items = items;
    }

    public static FrozenList copyOf(List<Item> source) {
        return new FrozenList(source.toArray(new Item[0]));
    }

    @Override
    public Item get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
