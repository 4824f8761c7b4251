// Stand-in of media3's binary search seeker (a decoder engine).
package extractor;

public interface BinarySeeker {
  interface TimestampConverter {
    long toTargetTime(long timeUs);
  }
}
