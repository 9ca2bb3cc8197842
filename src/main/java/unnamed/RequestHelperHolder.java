package unnamed;

/**
 * Holds the request helper of a view model. The kind number is not used.
 */
public final class RequestHelperHolder {
    public final NetworkTask helper;

    public RequestHelperHolder(int kind, NetworkTask helper) {
        this.helper = helper;
    }
}
