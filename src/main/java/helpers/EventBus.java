package helpers;

/**
 * Access point to the app-wide greenrobot event bus.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /** Unregisters a subscriber; one that was never registered is ignored. */
    public void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        if (bus.isRegistered(subscriber)) bus.unregister(subscriber);
    }
}
