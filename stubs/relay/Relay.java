// Stand-in of a renamed library's relay sink.
package relay;

import record.Record;

public interface Relay {
  interface Sink {
    void deliver(Record record);
  }
}
