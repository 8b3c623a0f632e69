/*
 * Lazily created singleton holding a copy-on-write list of Listener objects that callers register
 * and unregister; Listener declares no methods.
 */
package com.fast.vpn.common.vip.server.vm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry {
    private List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
    }

    private ListenerRegistry() { }

    /**
     * The instance is built on the first getInstance call, and the JVM's class initialisation
     * makes that creation thread-safe.
     */
    private static class Holder {
        private static final ListenerRegistry INSTANCE = new ListenerRegistry();
    }

    public static ListenerRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
