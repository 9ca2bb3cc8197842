package unnamed;

// Stand-in for a preferences library's typed key: the name a value is stored under.
public final class Key {
    public final String name;

    public Key(String name) {
        this.name = name;
    }
}
