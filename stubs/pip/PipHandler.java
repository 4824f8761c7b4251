// Stand-in of a renamed library's handler interface.
package pip;

public interface PipHandler {
  Object handle(PipSupport pipSupport);
}
