package unnamed;

// Stand-in for a functional library's type-argument marker: the position of a type argument.
public final class ArgumentMarker {
    public final int index;

    public ArgumentMarker(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "$" + index;
    }
}
