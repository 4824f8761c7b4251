package app.listeners;

import android.content.res.Configuration;

import callbacks.ValueListener;

/**
 * Component that accepts listeners for {@link Configuration} changes.
 */
public interface ConfigurationListenable {
    /**
     * Adds a listener for changes to the {@link Configuration}.
     *
     * @param listener The listener to add.
     */
    void addOnConfigurationChangedListener(ValueListener<Configuration> listener);

    /**
     * Removes a listener for changes to the {@link Configuration}.
     *
     * @param listener The listener to remove.
     */
    void removeOnConfigurationChangedListener(ValueListener<Configuration> listener);
}
