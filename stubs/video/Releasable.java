// Stand-in of a media library's releasable resource.
package video;

public interface Releasable {
  void release();
}
