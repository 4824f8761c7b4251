// Stand-in of media3's Cue (a renderer library's caption): a caption and its builder.
package captions;

import android.graphics.Bitmap;
import android.text.Layout;

public final class Caption {
  public static final String KEY_TEXT = "text", KEY_SPANS = "spans", KEY_ALIGNMENT = "alignment",
      KEY_MULTI_ROW_ALIGNMENT = "multiRowAlignment", KEY_BITMAP = "bitmap",
      KEY_BITMAP_BYTES = "bitmapBytes", KEY_LINE = "line", KEY_LINE_TYPE = "lineType",
      KEY_LINE_ANCHOR = "lineAnchor", KEY_POSITION = "position",
      KEY_POSITION_ANCHOR = "positionAnchor", KEY_TEXT_SIZE = "textSize",
      KEY_TEXT_SIZE_TYPE = "textSizeType", KEY_SIZE = "size", KEY_BITMAP_HEIGHT = "bitmapHeight",
      KEY_WINDOW_COLOR = "windowColor", KEY_WINDOW_COLOR_SET = "windowColorSet",
      KEY_VERTICAL_TYPE = "verticalType", KEY_SHEAR = "shear";
  /** Unset float and int values. */
  public static final float DIMEN_UNSET = -Float.MAX_VALUE;
  public static final int TYPE_UNSET = Integer.MIN_VALUE;

  public final CharSequence text;
  public final Layout.Alignment alignment, multiRowAlignment;
  public final Bitmap bitmap;
  public final float line, position, textSize, size, bitmapHeight, shear;
  public final int lineType, lineAnchor, positionAnchor, textSizeType, windowColor, verticalType;
  public final boolean windowColorSet;

  /**
   * Copies each builder field as given; media3's Cue constructor instead requires exactly one of
   * text and bitmap and keeps text as an immutable copy, a SpannedString or a String.
   */
  Caption(Builder b) {
    text = b.text;
    alignment = b.alignment;
    multiRowAlignment = b.multiRowAlignment;
    bitmap = b.bitmap;
    line = b.line;
    lineType = b.lineType;
    lineAnchor = b.lineAnchor;
    position = b.position;
    positionAnchor = b.positionAnchor;
    textSize = b.textSize;
    textSizeType = b.textSizeType;
    size = b.size;
    bitmapHeight = b.bitmapHeight;
    windowColor = b.windowColor;
    windowColorSet = b.windowColorSet;
    verticalType = b.verticalType;
    shear = b.shear;
  }

  public static final class Builder {
    public CharSequence text;
    public Layout.Alignment alignment, multiRowAlignment;
    public Bitmap bitmap;
    public float line = DIMEN_UNSET, position = DIMEN_UNSET, textSize = DIMEN_UNSET,
        size = DIMEN_UNSET, bitmapHeight = DIMEN_UNSET, shear;
    public int lineType = TYPE_UNSET, lineAnchor = TYPE_UNSET, positionAnchor = TYPE_UNSET,
        textSizeType = TYPE_UNSET, windowColor = 0xFF000000, verticalType = TYPE_UNSET;
    public boolean windowColorSet;

    public Caption build() {
      return new Caption(this);
    }
  }
}
