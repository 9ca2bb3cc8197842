package unnamed;

// Stand-in for a library's mutable box holding one value.
public final class ValueBox {
    public Object value;

    public ValueBox(Object value) {
        this.value = value;
    }
}
