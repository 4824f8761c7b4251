/*
 * Exposes the device calendar to JavaScript through the CalendarContract providers. Each read or
 * write first checks that both calendar permissions are held. Without them, listBusy returns an
 * empty list, deleteEvent resolves false and upsertEvent rejects. listBusy runs its instance query
 * on a separate thread and returns a JSON string. upsertEvent updates an event in place when it
 * still exists and otherwise inserts it into the calendar chosen by writableCalendarId.
 */
package com.galvetro.media

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.provider.CalendarContract
import B.PermissionChecker
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import X3.parseEventId
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acesso à agenda do Android: horários ocupados e criação, atualização e
 * remoção de eventos.
 *
 * Ids de evento são devolvidos como string.
 */
class DeviceCalendarModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName() = "DeviceCalendar"

  private fun granted(perm: String): Boolean =
    PermissionChecker.check(reactContext, perm) == PackageManager.PERMISSION_GRANTED

  /**
   * Both permissions are required, even for the read-only listBusy.
   */
  private fun hasAccess(): Boolean =
    granted(Manifest.permission.READ_CALENDAR) &&
      granted(Manifest.permission.WRITE_CALENDAR)

  /**
   * Picks the calendar for new events from visible calendars with at least contributor access: the
   * first one flagged primary wins, otherwise the first row returned. Example: rows (5, not
   * primary), (9, primary) give 9; rows (5), (7) with neither primary give 5; no rows give null.
   */
  private fun writableCalendarId(): Long? {
    val projection = arrayOf(
      CalendarContract.Calendars._ID,
      CalendarContract.Calendars.IS_PRIMARY,
      CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL
    )
    val sel = "${CalendarContract.Calendars.VISIBLE} = 1 AND " +
      "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= " +
      "${CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR}"
    var fallback: Long? = null
    reactContext.contentResolver.query(
      CalendarContract.Calendars.CONTENT_URI, projection, sel, null, null
    )?.use { c ->
      while (c.moveToNext()) {
        val id = c.getLong(0)
        if (c.getInt(1) == 1) return id
        if (fallback == null) fallback = id
      }
    }
    return fallback
  }

  @ReactMethod
  fun hasPermission(promise: Promise) = promise.resolve(hasAccess())

  /**
   * Intervalos ocupados na agenda entre início e fim: ignora eventos de dia
   * inteiro, marcados como livres e recusados. Sem permissão devolve lista
   * vazia. JSON de [{id,eventId,start(millis),end(millis)}], até 300 itens.
   */
  @ReactMethod
  fun listBusy(startMillis: Double, endMillis: Double, promise: Promise) {
    // The provider query runs on its own thread so the bridge call returns at once; the promise is
    // settled from that thread.
    Thread {
      try {
        if (!hasAccess()) { promise.resolve("[]"); return@Thread }

        // The range goes into the Instances URI as path segments, so recurring events come back as
        // separate occurrences inside that range.
        val builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
        ContentUris.appendId(builder, startMillis.toLong())
        ContentUris.appendId(builder, endMillis.toLong())

        val projection = arrayOf(
          CalendarContract.Instances.EVENT_ID,
          CalendarContract.Instances.BEGIN,
          CalendarContract.Instances.END,
          CalendarContract.Instances.ALL_DAY,
          CalendarContract.Instances.AVAILABILITY,
          CalendarContract.Instances.SELF_ATTENDEE_STATUS
        )
        // Rows arrive sorted by begin time, and the 300 limit counts only kept instances, so
        // skipped rows do not use it up.
        val arr = JSONArray()
        reactContext.contentResolver.query(
          builder.build(), projection, null, null,
          CalendarContract.Instances.BEGIN
        )?.use { c ->
          while (c.moveToNext() && arr.length() < 300) {
            val allDay = c.getInt(3) == 1
            val availability = c.getInt(4)
            val attendeeStatus = c.getInt(5)
            val blocks = !allDay &&
              availability != CalendarContract.Instances.AVAILABILITY_FREE &&
              attendeeStatus != CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED
            if (!blocks) continue
            // The id joins event id and begin time so each occurrence of a recurring event is
            // distinct, e.g. event 42 beginning at 5000 gives "42-5000".
            arr.put(JSONObject()
              .put("id", c.getLong(0).toString() + "-" + c.getLong(1).toString())
              .put("eventId", c.getLong(0).toString())
              .put("start", c.getLong(1))
              .put("end", c.getLong(2)))
          }
        }
        promise.resolve(arr.toString())
      } catch (t: Throwable) {
        promise.reject("CAL", t.message ?: "falha na agenda", t)
      }
    }.start()
  }

  @ReactMethod
  fun upsertEvent(
    existingId: String?,
    title: String,
    description: String,
    startMillis: Double,
    endMillis: Double,
    promise: Promise
  ) {
    try {
      if (!hasAccess()) {
        promise.reject("CAL", "sem permissão da agenda"); return
      }
      // JavaScript numbers arrive as Double, and toLong drops any fraction; the event is stored in
      // the device's current default time zone.
      val values = ContentValues().apply {
        put(CalendarContract.Events.TITLE, title)
        put(CalendarContract.Events.DESCRIPTION, description)
        put(CalendarContract.Events.DTSTART, startMillis.toLong())
        put(CalendarContract.Events.DTEND, endMillis.toLong())
        put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
      }
      val resolver = reactContext.contentResolver
      // When existingId is null or parseEventId yields null, the update is skipped and a new event
      // is inserted.
      val eventId = existingId?.parseEventId()

      // Evento existente: atualiza no lugar.
      if (eventId != null) {
        // When no row is updated, for example because the event was deleted elsewhere, control
        // falls through to create a new event and returns its new id instead.
        val n = resolver.update(
          ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
          values, null, null
        )
        if (n > 0) { promise.resolve(eventId.toString()); return }
      }

      val calendarId = writableCalendarId()
      if (calendarId == null) { promise.reject("CAL", "nenhuma agenda disponível"); return }
      // CALENDAR_ID is set only for inserts; an update keeps the event's current calendar.
      values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
      val created = resolver.insert(CalendarContract.Events.CONTENT_URI, values)
      // The new event's id is the last path segment of the content URI returned by insert.
      val newId = created?.lastPathSegment
      if (newId == null) promise.reject("CAL", "não foi possível criar o evento")
      else promise.resolve(newId)
    } catch (t: Throwable) {
      promise.reject("CAL", t.message ?: "falha na agenda", t)
    }
  }

  @ReactMethod
  fun deleteEvent(eventId: String, promise: Promise) {
    try {
      // Unlike upsertEvent, missing permission and an unparsable id resolve false rather than
      // reject; false also covers an id that matched no row.
      if (!hasAccess()) { promise.resolve(false); return }
      val id = eventId.parseEventId() ?: run { promise.resolve(false); return }
      val n = reactContext.contentResolver.delete(
        ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), null, null
      )
      promise.resolve(n > 0)
    } catch (t: Throwable) {
      promise.reject("CAL", t.message ?: "falha na agenda", t)
    }
  }
}
