/*
 * An IOException that carries, besides its log message, a string resource id for the text shown to
 * the user.
 */
package unnamed;

import java.io.IOException;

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
