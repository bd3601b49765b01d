// Listener of the cast controller stand-in (CastSessionController): told when the cast session
// changes.
package cast;

public interface ServiceListener {

    void onConnected();

    default void onDisconnected() {
    }
}
