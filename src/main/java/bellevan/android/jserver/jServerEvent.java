package bellevan.android.jserver;

import java.util.EventObject;

/**
 * One complete message frame received by a JSocket, as handed to its jMessageListeners.
 */
public class jServerEvent extends EventObject {
    private final String message;

    public jServerEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
