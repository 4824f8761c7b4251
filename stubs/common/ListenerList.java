// Stand-in of a renamed library's listener list: an event told to each listener.
package common;

public interface ListenerList {
  interface Event {
    void invoke(Object listener);
  }
}
