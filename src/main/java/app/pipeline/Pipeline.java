/*
 * Declares a contract for screening messages, handling events and stopping processing.
 */
package app.pipeline;

import messaging.Event;
import messaging.Message;

public interface Pipeline {
    boolean accept(Message message);
    void handle(Event event);
    void stop();
}
