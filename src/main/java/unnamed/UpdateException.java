package unnamed;

import java.io.IOException;

/**
 * An update failure whose message for the user is a string resource.
 */
public class UpdateException extends IOException {
    private final int messageResId;

    public UpdateException(String message, int messageResId) {
        super(message);
        this.messageResId = messageResId;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
