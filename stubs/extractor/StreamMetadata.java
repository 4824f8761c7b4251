// Stand-in of media3's FLAC stream metadata (a decoder engine).
package extractor;

public final class StreamMetadata {
  public final int sampleRate;
  public final long totalSamples;

  public StreamMetadata(int sampleRate, long totalSamples) {
    this.sampleRate = sampleRate;
    this.totalSamples = totalSamples;
  }
}
