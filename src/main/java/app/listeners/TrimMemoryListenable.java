package app.listeners;

import callbacks.ValueListener;

/**
 * Component that accepts listeners for trim memory events.
 */
public interface TrimMemoryListenable {
    /**
     * Adds a listener for trim memory events.
     *
     * @param listener The listener to add.
     */
    void addOnTrimMemoryListener(ValueListener<Integer> listener);
    /**
     * Removes a listener for trim memory events.
     *
     * @param listener The listener to remove.
     */
    void removeOnTrimMemoryListener(ValueListener<Integer> listener);
}
