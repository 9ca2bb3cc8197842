package unnamed;

// Stand-in for a UI library's finish action of a view transition.
public interface TransitionFinishable extends Finishable {
}
