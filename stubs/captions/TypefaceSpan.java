// Stand-in of media3's text emphasis span (a renderer library): mark shape, fill and position.
package captions;

public final class TypefaceSpan {
  public static final String TYPEFACE = "typeface", TEXT_SIZE = "textSize", STYLE = "style";
  public final int typeface, textSize, style;

  public TypefaceSpan(int typeface, int textSize, int style) {
    this.typeface = typeface;
    this.textSize = textSize;
    this.style = style;
  }
}
