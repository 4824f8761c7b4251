// Stand-in of a renamed tracking library's options and their builder.
package tracking;

public class Options {
  public static class Builder {}
}
