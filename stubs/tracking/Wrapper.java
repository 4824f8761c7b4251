// Stand-in of a renamed tracking library's wrapper: holds a payload.
package tracking;

import common.Payload;

public final class Wrapper {
  public final Payload payload;

  public Wrapper(Payload payload) {
    this.payload = payload;
  }
}
