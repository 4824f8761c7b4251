// Stand-in of media3's listener set (a decoder engine): events sent to each listener in turn.
package util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerSet {
  public interface Event {
    void invoke(Object listener);
  }

  public final List<Object> listeners = new CopyOnWriteArrayList<>();

  public void e(int eventFlag, Event event) {
    for (Object listener : listeners) {
      event.invoke(listener);
    }
  }
}
