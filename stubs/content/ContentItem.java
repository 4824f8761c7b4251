// Stand-in of a renamed library's content item.
package content;

public class ContentItem {}
