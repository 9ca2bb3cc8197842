/*
 * A shared failure handler that throws whatever value it receives as a throwable. When the class
 * loads, the static block passes a nested composition of Payload class references and markers to
 * Reflections.register.
 */
package unnamed;

public final class ExceptionRethrower implements FailureHandler {
    public static final ExceptionRethrower INSTANCE = new ExceptionRethrower();

    static {
        Class<Payload> innerPayloadClass = Payload.class;
        Class<Payload> middlePayloadClass = Payload.class;
        Reflections.register(Reflections.compose(Payload.class, Reflections.callableTransK(Reflections.compose(middlePayloadClass, Reflections.callableTransK(Reflections.compose(innerPayloadClass, new ArgumentMarker(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object value, Object extra) {
        throw Reflections.asThrowable(value);
    }
}
