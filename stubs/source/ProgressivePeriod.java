// Stand-in of media3's progressive media period (a decoder engine): its seek map, duration and preparation.
package source;

import extractor.SeekMap;

public class ProgressivePeriod {
  public interface Listener {
    void onSourceInfoRefreshed(long durationUs, boolean seekable, boolean live);
  }

  public final Listener listener;
  /** Icy headers of a stream, if any. */
  public Object metadataHeaders;
  public SeekMap seekMap;
  public long durationUs;
  public boolean lengthKnown, isLive, prepared;
  public int dataType;

  public ProgressivePeriod(Listener listener) {
    this.listener = listener;
  }

  public void maybeFinishPrepare() {
    // Only the seek map is checked here; media3 also waits for every track's format.
    if (seekMap != null) prepared = true;
  }
}
