/*
 * Drives MatrixCryptoModule through its promise methods as JavaScript would: a store is opened for
 * a user and device, and keys, requests, room keys and backups then move between calls. The ok and
 * err helpers await each promise and unwrap either the JSON result or the MATRIX_CRYPTO message.
 * Outgoing requests accumulate until markRequestSent is called with their id, so the tests mark
 * each request sent before checking what later calls queue. Each test opens a device first, and
 * teardown closes the store.
 */
package com.galvetro.matrixcrypto

import com.galvetro.Host
import com.galvetro.TestPromise
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** MatrixCrypto as JavaScript calls it, over the matrix_crypto stand-in (state is process-wide). */
@RunWith(RobolectricTestRunner::class)
class MatrixCryptoTest {
  private lateinit var m: MatrixCryptoModule

  @Before
  fun setUp() {
    // The module is only reachable through the React context, which exists once the activity has
    // started.
    Host.start()
    m = Host.module()
  }

  @After
  fun tearDown() {
    // Closing must succeed, so a test that leaves the module broken also fails here.
    ok { m.close(it) }
  }

  private fun ok(call: (TestPromise) -> Unit): JSONObject {
    // await fails the test if the promise has not settled within 10 seconds.
    val p = TestPromise().also(call).await()
    assertNull(p.message)
    // Every successful call resolves with a JSON object string.
    return JSONObject(p.value as String)
  }

  private fun err(call: (TestPromise) -> Unit): String {
    val p = TestPromise().also(call).await()
    // Any other rejection code, or a resolve, fails the assertion.
    assertEquals("MATRIX_CRYPTO", p.code)
    return p.message!!
  }

  /**
   * Lists the queued outgoing requests as separate JSON objects.
   */
  private fun requests() = ok { m.outgoingRequests(it) }.getJSONArray("requests")
      .let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

  /**
   * Marks one request sent by its id, which removes it from later requests() results.
   */
  private fun sent(req: JSONObject) = ok { m.markRequestSent("""{"id":"${req["id"]}"}""", it) }

  @Test
  fun attachmentFilesRoundTrip() {
    ok { m.open("@ana:galvetro.chat", "DEV1", it) }
    val dir = Host.app.cacheDir
    val src = File(dir, "clip.txt").apply { writeText("gg, bora às 21h") }
    val enc = File(dir, "clip.enc")
    val out = File(dir, "clip.out")
    // The returned info is what decryption needs to open the file again.
    val info = ok { m.encryptAttachmentFile(src.path, enc.path, it) }
    ok { m.decryptAttachmentFile(enc.path, info.toString(), out.path, it) }
    assertEquals("gg, bora às 21h", out.readText())

    val other = ok { m.encryptAttachmentFile(src.path, File(dir, "other.enc").path, it) }
    // Swaps in the key from a second encryption while keeping the first file's hash. The unchanged
    // ciphertext passes the hash check, so the key is what fails.
    val otherKey = JSONObject(info.toString()).put("key", other["key"]).toString()
    assertEquals("the key doesn't open the data", err { m.decryptAttachmentFile(enc.path, otherKey, out.path, it) })
    // Changing the first ciphertext byte breaks the sha256 check, even with the right info.
    enc.writeBytes(enc.readBytes().also { it[0] = (it[0] + 1).toByte() })
    assertEquals("the attachment's sha256 hash doesn't match",
        err { m.decryptAttachmentFile(enc.path, info.toString(), out.path, it) })
  }

  @Test
  fun storeResetAndNativeErrors() {
    ok { m.open("@ana:galvetro.chat", "DEV2", it) }
    // Each device gets its own store directory in filesDir, named after the device id.
    val store = File(Host.app.filesDir, "matrix-crypto-DEV2")
    assertTrue(store.isDirectory)
    // A parse failure from org.json surfaces as the error message.
    assertTrue(err { m.receiveSync("not json", it) }.contains("cannot be converted to JSONObject"))
    assertEquals("unknown request id", err { m.markRequestSent("""{"id":"99"}""", it) })
    ok { m.resetStore("DEV2", it) }
    assertFalse(store.exists())
    // After resetStore no store is open, so every call fails until open runs again.
    assertEquals("crypto store not open", err { m.deviceKeys(it) })
  }

  @Test
  fun outgoingRequestsFollowTheirCalls() {
    // open resolves with the device keys, which reappear as the body of the single KeysUpload
    // request.
    val keys = ok { m.open("@ana:galvetro.chat", "DEV1", it) }
    val upload = requests().single()
    assertEquals("KeysUpload", upload["type"])
    assertEquals(keys.toString(), upload.getJSONObject("body")["device_keys"].toString())
    sent(upload)
    ok { m.updateTrackedUsers("""{"users":["@bia:g"]}""", it) }
    // Only @bia:g is tracked, so the changed @caio:g adds nothing to the query.
    ok { m.receiveSync("""{"device_lists":{"changed":["@bia:g","@caio:g"]}}""", it) }
    ok { m.markTrackedUsersDirty(it) }
    val queries = requests()
    // Each of the three calls above queues its own KeysQuery for @bia:g.
    assertEquals(List(3) { "KeysQuery" to """{"@bia:g":[]}""" },
        queries.map { it["type"] to it.getJSONObject("body")["device_keys"].toString() })
    queries.forEach { sent(it) }

    // missingSessions both returns the claim request and queues it. Once that claim is sent, a
    // second call returns no request.
    val claim = ok { m.missingSessions("""{"users":["@bia:g"]}""", it) }.getJSONObject("request")
    assertEquals(listOf(claim.toString()), requests().map { it.toString() })
    sent(claim)
    assertFalse(ok { m.missingSessions("""{"users":["@bia:g"]}""", it) }.has("request"))
    val share = ok { m.shareRoomKey("""{"roomId":"!r:g","users":["@bia:g","@caio:g"]}""", it) }
    val messages = share.getJSONObject("request").getJSONObject("body").getJSONObject("messages")
    // Only @bia:g has a claimed session, so only @bia:g receives the room key.
    assertEquals(listOf("@bia:g"), messages.keys().asSequence().toList())
    // The share request is the one still outstanding.
    assertTrue(ok { m.debugInfo(it) }.toString().contains(""""outgoingRequests":1"""))

    val content = ok { m.encrypt("""{"roomId":"!r:g","eventType":"m.room.message","content":{"body":"gg"}}""", it) }
    val event = JSONObject().put("event", JSONObject().put("room_id", "!r:g").put("content", content)).toString()
    assertEquals("gg", ok { m.decryptRoomEvent(event, it) }.getJSONObject("clearEvent").getJSONObject("content")["body"])
    // Opening DEV3 switches to a store that lacks the room key used by the event.
    ok { m.open("@ana:galvetro.chat", "DEV3", it) }
    assertEquals("can't find the room key to decrypt the event", err { m.decryptRoomEvent(event, it) })
    val ask = ok { m.requestRoomKey(event, it) }.getJSONObject("request").getJSONObject("body")
    assertEquals("m.room_key_request", ask["event_type"])
    // The room key sent to @bia:g is fed back as a to-device m.room_key event, which gives DEV3
    // the key.
    val roomKey = JSONObject().put("type", "m.room_key").put("content", messages.getJSONObject("@bia:g")["*"])
    ok { m.receiveSync(JSONObject().put("to_device", JSONObject().put("events", JSONArray().put(roomKey))).toString(), it) }
    assertEquals("m.room.message", ok { m.decryptRoomEvent(event, it) }.getJSONObject("clearEvent")["type"])
  }

  @Test
  fun backupStateFollowsItsCalls() {
    ok { m.open("@ana:galvetro.chat", "DEV1", it) }
    // Backup calls fail until backupEnable has run.
    assertEquals("key backup is not enabled", err { m.backupRequest(it) })
    val key = ok { m.backupNewKey(it) }
    val enable = JSONObject().put("version", "7").put("publicKey", key["publicKey"]).toString()
    ok { m.backupEnable(enable, it) }
    // A share with no recipients still creates one room key, which shows up as roomKeys 1 with
    // nothing backed up.
    ok { m.shareRoomKey("""{"roomId":"!r:g","users":[]}""", it) }
    assertEquals("""{"enabled":true,"version":"7","roomKeys":1,"backedUp":0}""", ok { m.backupState(it) }.toString())
    val backup = ok { m.backupRequest(it) }.getJSONObject("request")
    sent(backup)
    // Sending the backup request marks the key as backed up, so no further request is produced.
    assertEquals(1, ok { m.backupState(it) }["backedUp"])
    assertFalse(ok { m.backupRequest(it) }.has("request"))
    assertEquals(key["recoveryKey"], ok { m.backupExportKey(it) }["recoveryKey"])

    // DEV4 starts with no keys. Restoring from the earlier backup's sessions brings the key in.
    ok { m.open("@ana:galvetro.chat", "DEV4", it) }
    ok { m.backupEnable(enable, it) }
    val sessions = backup.getJSONObject("body")["sessions"]
    val wrong = JSONObject().put("recoveryKey", ok { m.backupNewKey(it) }["recoveryKey"]).put("sessions", sessions)
    // A fresh recovery key is rejected against this backup's public key.
    assertEquals("the recovery key doesn't match the backup", err { m.backupRestore(wrong.toString(), it) })
    ok { m.backupRestore(wrong.put("recoveryKey", key["recoveryKey"]).toString(), it) }
    assertEquals("""{"enabled":true,"version":"7","roomKeys":1,"backedUp":1}""", ok { m.backupState(it) }.toString())
    // Disabling drops the version and reports backedUp as 0, while the room key stays.
    assertEquals("""{"enabled":false,"roomKeys":1,"backedUp":0}""", ok { m.backupDisable(it) }.toString())
  }
}
