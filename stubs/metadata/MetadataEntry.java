// Stand-in of a renamed library's metadata entry.
package metadata;

public class MetadataEntry {}
