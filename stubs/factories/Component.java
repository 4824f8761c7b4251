// Stand-in of a renamed media library's extractor type.
package factories;

public interface Component {}
