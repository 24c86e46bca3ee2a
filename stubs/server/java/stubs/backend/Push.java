/*
 * Stand-in backend: messages for a user's phone (PushBillMsgBean fields: CODE, TITLE, CONTENT, INFO, ...), as the
 * command groups publish them when their state changes; the push stand-in delivers them.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class Push {

    public final List<BiConsumer<String, JsonObject>> listeners = new ArrayList<>();

    public void publish(String userId, JsonObject message) {
        for (BiConsumer<String, JsonObject> listener : new ArrayList<>(listeners)) {
            listener.accept(userId, message);
        }
    }
}
