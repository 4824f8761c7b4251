// Stand-in of media3's ruby span (a renderer library): its text and position.
package captions;

public final class LetterSpacingSpan {
  public static final String LETTER_SPACING_VALUE = "value", IS_LETTER_SPACING_RELATIVE = "relative";
  public final String value;
  public final int relative;

  public LetterSpacingSpan(String value, int relative) {
    this.value = value;
    this.relative = relative;
  }
}
