// Stand-in of media3's audio session callback type (a renderer engine).
package session;

public interface SessionListener {
  final class Callback {}
}
