// Stand-in of media3's custom span bundle keys (a renderer library).
package captions;

public final class SpanKeys {
  public static final String START = "start", END = "end", FLAGS = "flags", TYPE = "type", DATA = "data";
}
