/*
 * Receives each message a JSocket delivers, wrapped in a jServerEvent.
 */
package bellevan.android.jserver;

import java.util.EventListener;

public interface jMessageListener extends EventListener {
    public void messageReceived(jServerEvent e);
}
