// Stand-in of a renamed media library's frame filter.
package filters;

public interface FrameFilter {
  boolean accept(int a, int b, int c, int d, int e);
}
