package app.listeners;

import androidx.core.util.Consumer;

/**
 * Component that accepts listeners for trim memory events.
 */
public interface TrimMemoryListenable {
    /**
     * Adds a listener for trim memory events.
     *
     * @param listener The listener to add.
     */
    void addOnTrimMemoryListener(Consumer<Integer> listener);
    /**
     * Removes a listener for trim memory events.
     *
     * @param listener The listener to remove.
     */
    void removeOnTrimMemoryListener(Consumer<Integer> listener);
}
