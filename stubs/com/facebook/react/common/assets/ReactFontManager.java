// Stand-in of React Native (react-android cannot run on the JVM): the font families JS styles name.
package com.facebook.react.common.assets;

import android.content.Context;
import android.graphics.Typeface;
import androidx.core.content.res.ResourcesCompat;
import java.util.HashMap;
import java.util.Map;

public class ReactFontManager {
  private static final ReactFontManager sInstance = new ReactFontManager();
  private final Map<String, Typeface> mCustomTypefaces = new HashMap<>();

  public static ReactFontManager getInstance() {
    return sInstance;
  }

  public void addCustomFont(Context context, String fontFamily, int fontId) {
    Typeface font = ResourcesCompat.getFont(context, fontId);
    if (font != null) mCustomTypefaces.put(fontFamily, font);
  }

  public Typeface getTypeface(String fontFamily) {
    return mCustomTypefaces.get(fontFamily);
  }
}
