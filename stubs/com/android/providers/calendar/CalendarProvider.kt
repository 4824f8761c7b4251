// Stand-in of Android's calendar provider (authority com.android.calendar), which Robolectric
// lacks: calendars and events in an in-memory SQLite db; instances are the events (no recurrence)
// overlapping /instances/when/<begin>/<end>. A test registers it with Robolectric.setupContentProvider.
package com.android.providers.calendar

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class CalendarProvider : ContentProvider() {
  private val db = SQLiteDatabase.create(null).apply {
    execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, isPrimary INTEGER DEFAULT 0," +
        " calendar_access_level INTEGER DEFAULT 700, visible INTEGER DEFAULT 1)")
    execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT," +
        " description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT," +
        " allDay INTEGER DEFAULT 0, availability INTEGER DEFAULT 0, selfAttendeeStatus INTEGER DEFAULT 0)")
    execSQL("CREATE VIEW instances AS SELECT _id AS event_id, dtstart AS begin, dtend AS end," +
        " allDay, availability, selfAttendeeStatus FROM events")
  }

  override fun onCreate() = true

  override fun getType(uri: Uri): String? = null

  /** The table the URI names, with the selection its path adds (a row id or a time window). */
  private fun <T> on(uri: Uri, selection: String?, args: Array<String>?, run: (String, String?, Array<String>) -> T): T {
    val seg = uri.pathSegments
    val (where, whereArgs) = when {
      seg[0] == "instances" -> "begin < ? AND end > ?" to listOf(seg[3], seg[2])
      seg.size > 1 -> "_id = ?" to listOf(seg[1])
      else -> null to emptyList()
    }
    val sel = listOfNotNull(where, selection).joinToString(" AND ") { "($it)" }.ifEmpty { null }
    return run(seg[0], sel, (whereArgs + args.orEmpty()).toTypedArray())
  }

  override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
      on(uri, selection, args) { table, sel, a -> db.query(table, projection, sel, a, null, null, sortOrder) }

  /**
   * Inserts the values unchecked; Android's calendar provider rejects an event without
   * calendar_id, dtstart or eventTimezone.
   */
  override fun insert(uri: Uri, values: ContentValues?): Uri =
      ContentUris.withAppendedId(uri, db.insert(uri.pathSegments[0], null, values))

  override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
      on(uri, selection, args) { table, sel, a -> db.update(table, values, sel, a) }

  override fun delete(uri: Uri, selection: String?, args: Array<String>?) =
      on(uri, selection, args) { table, sel, a -> db.delete(table, sel, a) }
}
