// Stand-in of a media library's video helper callback type.
package video;

public interface VideoHelper {
  interface Callback {}
}
