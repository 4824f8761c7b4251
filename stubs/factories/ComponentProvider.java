// Stand-in of a renamed media library's extractors factory.
package factories;

public interface ComponentProvider {
  Component[] createComponents();
}
