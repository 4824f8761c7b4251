// Stand-in of a renamed library's content source.
package content;

public class ContentSource {}
