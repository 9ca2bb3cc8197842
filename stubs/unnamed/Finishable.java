package unnamed;

// Stand-in for a UI library's action run when an animation or transition finishes.
public interface Finishable {
    void finish();
}
