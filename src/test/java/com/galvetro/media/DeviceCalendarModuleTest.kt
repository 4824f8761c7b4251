/*
 * Tests DeviceCalendarModule against a calendar content provider registered under
 * com.android.calendar before the app starts. It covers permission gating, the busy list built for
 * a time window, and where upsertEvent and deleteEvent write. addCalendar and addEvent insert rows
 * straight through the resolver, so ids follow insertion order, and the expected JSON relies on
 * that order.
 */
package com.galvetro.media

import android.Manifest
import android.content.ContentValues
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import com.android.providers.calendar.CalendarProvider
import com.galvetro.Host
import com.galvetro.TestPromise
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceCalendarModuleTest {
  private lateinit var calendar: DeviceCalendarModule
  private val resolver get() = Host.app.contentResolver

  @Before
  fun setUp() {
    // The provider has to exist before Host.start, so the module resolves calendar URIs against
    // it.
    Robolectric.setupContentProvider(CalendarProvider::class.java, "com.android.calendar")
    Host.start()
    calendar = Host.module()
  }

  /**
   * Grants both read and write, which the later tests need for listing and for upserting.
   */
  private fun grant() =
      shadowOf(Host.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

  /**
   * Returns the new calendar's id, taken from the last segment of the inserted URI.
   */
  private fun addCalendar(primary: Int, access: Int = Calendars.CAL_ACCESS_OWNER, visible: Int = 1) =
      resolver.insert(Calendars.CONTENT_URI, ContentValues().apply {
        put(Calendars.IS_PRIMARY, primary); put(Calendars.CALENDAR_ACCESS_LEVEL, access); put(Calendars.VISIBLE, visible)
      })!!.lastPathSegment

  private fun addEvent(start: Long, end: Long, vararg extra: Pair<String, Int>) {
    resolver.insert(Events.CONTENT_URI, ContentValues().apply {
      put(Events.DTSTART, start); put(Events.DTEND, end); extra.forEach { (k, v) -> put(k, v) }
    })
  }

  private fun call(f: (TestPromise) -> Unit) = TestPromise().also(f).await()

  @Test
  fun withoutPermissionNothingIsReadOrWritten() {
    addCalendar(1)
    // Without the permission, each call fails softly: false, an empty list, a CAL rejection, or
    // false.
    assertEquals(false, call { calendar.hasPermission(it) }.value)
    assertEquals("[]", call { calendar.listBusy(0.0, 1e12, it) }.value)
    assertEquals("CAL", call { calendar.upsertEvent(null, "x", "", 0.0, 1.0, it) }.code)
    assertEquals(false, call { calendar.deleteEvent("1", it) }.value)
    grant()
    assertEquals(true, call { calendar.hasPermission(it) }.value)
  }

  @Test
  fun listBusyKeepsOnlyBusyInstancesInTheWindow() {
    grant()
    addEvent(3000, 4000)
    addEvent(1000, 2000, Events.AVAILABILITY to Events.AVAILABILITY_TENTATIVE)
    addEvent(1000, 2000, Events.ALL_DAY to 1)
    addEvent(1000, 2000, Events.AVAILABILITY to Events.AVAILABILITY_FREE)
    addEvent(1000, 2000, Events.SELF_ATTENDEE_STATUS to 2) // declined
    addEvent(9000, 9500)
    // In the 500–5000 window, the tentative event counts as busy. The all-day, free and declined
    // events are dropped, and 9000 lies outside the window.
    val busy = JSONArray(call { calendar.listBusy(500.0, 5000.0, it) }.value as String)
    // Results are sorted by start, and each id is the event id joined to the start time.
    assertEquals("""[{"id":"2-1000","eventId":"2","start":1000,"end":2000},""" +
        """{"id":"1-3000","eventId":"1","start":3000,"end":4000}]""", busy.toString())
    repeat(310) { addEvent(10_000L + it, 20_000) }
    // 310 events fall in the window, but the list is capped at 300.
    assertEquals(300, JSONArray(call { calendar.listBusy(10_000.0, 20_000.0, it) }.value as String).length())
  }

  @Test
  fun upsertUpdatesInPlaceElseInsertsIntoPrimaryOrFirstWritable() {
    grant()
    // With no calendar at all, the insert is rejected with this message.
    assertEquals("nenhuma agenda disponível", call { calendar.upsertEvent(null, "a", "", 0.0, 1.0, it) }.message)
    addCalendar(0, access = Calendars.CAL_ACCESS_READ)
    addCalendar(1, visible = 0)
    // The read-only calendar and the invisible primary are skipped, so this writable calendar is
    // the one chosen.
    val first = addCalendar(0)
    val id = call { calendar.upsertEvent(null, "treino", "d", 100.0, 200.0, it) }.value as String
    // An existing id is updated in place and returned unchanged.
    assertEquals(id, call { calendar.upsertEvent(id, "final", "d", 100.0, 300.0, it) }.value)
    val primary = addCalendar(1)
    // An id with no matching row inserts a new event, now into the primary calendar.
    val other = call { calendar.upsertEvent("99", "b", "", 0.0, 1.0, it) }.value as String
    val cal = { ev: String ->
      resolver.query(Events.CONTENT_URI, arrayOf(Events.CALENDAR_ID, Events.TITLE, Events.DTEND), "_id = ?", arrayOf(ev), null)!!
          .use { it.moveToFirst(); "${it.getString(0)} ${it.getString(1)} ${it.getLong(2)}" }
    }
    assertEquals("$first final 300", cal(id))
    assertEquals("$primary b 1", cal(other))
    assertEquals(true, call { calendar.deleteEvent(id, it) }.value)
    // Deleting reports true once. A second delete of the same id, or a non-numeric id, reports
    // false.
    assertEquals(false, call { calendar.deleteEvent(id, it) }.value)
    assertEquals(false, call { calendar.deleteEvent("abc", it) }.value)
  }
}
