/*
 * Keeps a list of message listeners; fireMessageEvent wraps the text in a jServerEvent with this
 * socket as source and calls each listener in the order it was added, on the firing thread. All
 * three methods lock this instance, so adding or removing cannot overlap a delivery.
 */
package bellevan.android.jserver;

import java.util.ArrayList;
import java.util.List;

public abstract class JSocket {

    private List<jMessageListener> _listenersMessageEvent = new ArrayList<>();
    protected synchronized void fireMessageEvent(String message) {
        jServerEvent event = new jServerEvent(this, message);
        for (jMessageListener messageListener : _listenersMessageEvent) {
            messageListener.messageReceived(event);
        }
    }

    public synchronized void addMessageListener(jMessageListener messageListener) {
        _listenersMessageEvent.add(messageListener);
    }

    public synchronized void removeMessageListener(jMessageListener messageListener) {
        _listenersMessageEvent.remove(messageListener);
    }

}
