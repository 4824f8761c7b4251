// Stand-in of a renamed media library's time offset, in ms.
package timeline;

public final class TimeOffset {
  public final long offset;

  public TimeOffset(long offset) {
    this.offset = offset;
  }
}
