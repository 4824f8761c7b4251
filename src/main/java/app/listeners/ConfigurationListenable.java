package app.listeners;

import android.content.res.Configuration;

import androidx.core.util.Consumer;

/**
 * Component that accepts listeners for {@link Configuration} changes.
 */
public interface ConfigurationListenable {
    /**
     * Adds a listener for changes to the {@link Configuration}.
     *
     * @param listener The listener to add.
     */
    void addOnConfigurationChangedListener(Consumer<Configuration> listener);

    /**
     * Removes a listener for changes to the {@link Configuration}.
     *
     * @param listener The listener to remove.
     */
    void removeOnConfigurationChangedListener(Consumer<Configuration> listener);
}
