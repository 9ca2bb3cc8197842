package unnamed;

import java.util.ArrayList;
import java.util.List;

// Stand-in for a functional library's type registry: handlers register the type shapes they act
// on, and failure values are thrown on as they are.
public final class Reflections {
    public static final List<String> registered = new ArrayList<>();

    public static synchronized void register(String typeShape) {
        registered.add(typeShape);
    }

    /** The shape "Outer<inner>". */
    public static String compose(Class<?> outer, Object inner) {
        return outer.getSimpleName() + "<" + inner + ">";
    }

    /** The shape of a callable over type taking arity arguments. */
    public static String callableTransK(String type, int arity) {
        return "K" + arity + "<" + type + ">";
    }

    /** Throws value, which must be a Throwable, unwrapped; never returns. */
    public static RuntimeException asThrowable(Object value) {
        throw Reflections.<RuntimeException>sneaky((Throwable) value);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
