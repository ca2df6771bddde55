package unnamed;

// Listener that ignores every event it receives
public final class NoOpEventHandler implements EventCallback {

    public static final NoOpEventHandler INSTANCE = new NoOpEventHandler();

    @Override
    public void accept(Object event) {
        // The cast still throws ClassCastException for events that are not an EventPayload.
        EventPayload unusedEvent = (EventPayload) event;
        // NO-OP
    }
}
