package app.services;

import factories.Component;

/**
 * The component ServiceFactory gives in mode 0.
 */
public final class DefaultComponent implements Component {
}
