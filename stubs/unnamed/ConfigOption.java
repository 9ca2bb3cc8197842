package unnamed;

// Stand-in for a camera library's configuration option: an id, the value's class and its default.
public final class ConfigOption {
    public final String id;
    public final Class<?> valueClass;
    public final Object defaultValue;

    public ConfigOption(String id, Class<?> valueClass, Object defaultValue) {
        this.id = id;
        this.valueClass = valueClass;
        this.defaultValue = defaultValue;
    }
}
