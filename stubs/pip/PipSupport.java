// Stand-in of a renamed library's argument type.
package pip;

public class PipSupport {}
