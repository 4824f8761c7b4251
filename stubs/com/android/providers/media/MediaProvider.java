// Stand-in of Android's media provider (the system's sound list; Robolectric has none): an
// in-memory audio table per volume (content://media/<volume>/audio/media) that RingtoneManager's
// cursor reads. A test registers it under the "media" authority.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds inserted rows in a list with _id counted from 1 and answers each query with the rows of
 * the volume named by the URI's first path segment.
 */
public class MediaProvider extends ContentProvider {
  private final List<ContentValues> rows = new ArrayList<>();

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    ContentValues row = new ContentValues(values);
    row.put("_id", rows.size() + 1);
    row.put("volume", uri.getPathSegments().get(0));
    row.put("title_key", values.getAsString("title").toLowerCase(Locale.ROOT));
    rows.add(row);
    return ContentUris.withAppendedId(uri, rows.size());
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
    MatrixCursor out = new MatrixCursor(projection);
    List<ContentValues> found = new ArrayList<>();
    for (ContentValues row : rows) {
      if (row.getAsString("volume").equals(uri.getPathSegments().get(0)) && matches(row, selection)) {
        found.add(row);
      }
    }
    if (sort != null) found.sort(Comparator.comparing(row -> row.getAsString(sort)));
    for (ContentValues row : found) {
      Object[] values = new Object[projection.length];
      for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
      out.addRow(values);
    }
    return out;
  }

  /** RingtoneManager's selection: "(is_alarm=1 or is_notification=1)". */
  private static boolean matches(ContentValues row, String selection) {
    if (selection == null) return true;
    Matcher flag = Pattern.compile("(\\w+)=1").matcher(selection);
    while (flag.find()) {
      if (Integer.valueOf(1).equals(row.getAsInteger(flag.group(1)))) return true;
    }
    return false;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  /**
   * Removes nothing and returns 0, unlike Android's media provider, which deletes the matching
   * rows; update likewise changes nothing.
   */
  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
