/*
 * Process-wide singleton that passes each ServerResponse to every registered listener and keeps a
 * set of CallbackPayload callbacks. Both lists are copy-on-write, so a listener may add or remove
 * listeners during notifyListeners; the loop walks the list as it stood when iteration began.
 * Listeners are not checked for duplicates, but each callback is stored at most once.
 */
package com.fast.vpn.common.regions.server.vm;

import com.fast.vpn.common.regions.server.bean.CallbackPayload;
import com.fast.vpn.common.regions.server.bean.ServerResponse;
import com.bribeza.networklibrary.common.util.ResponseCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerResponseDispatcher {
    private List<Listener> listeners = new CopyOnWriteArrayList<>();
    private List<ResponseCallback<CallbackPayload>> callbacks = new CopyOnWriteArrayList<>();

    private ServerResponseDispatcher() { }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and class initialisation makes that creation thread-safe without locking.
     */
    private static class Holder {
        private static final ServerResponseDispatcher INSTANCE = new ServerResponseDispatcher();
    }

    public static ServerResponseDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void addCallback(ResponseCallback<CallbackPayload> callback) {
        // The contains check compares with equals, so registering an equal callback again changes
        // nothing.
        if (callbacks.contains(callback)) return;
        callbacks.add(callback);
    }

    public void notifyListeners(ServerResponse response) {
        for (Listener listener : listeners) {
            // A listener registered twice receives the same response twice.
            listener.onResponse(response);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void removeCallback(ResponseCallback<CallbackPayload> callback) {
        callbacks.remove(callback);
    }

    public interface Listener {
        void onResponse(ServerResponse response);
    }
}
