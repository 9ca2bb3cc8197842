package unnamed;

import org.json.JSONObject;

import java.util.List;

/** Finds a homework message by its id. */
public final class MessageIndex {
    private MessageIndex() {
    }

    /** The index of the message with this id in messages, or -1. */
    public static int find(String id, List<JSONObject> messages) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).optString("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
