// Stand-in of the Matrix media server (the homeserver's content repository) that MediaTransfer
// uploads to: an HTTP server on this machine's loopback answering POST /_matrix/media/v3/upload
// as the real one does; it keeps each upload in memory and answers its mxc:// content URI.
package org.matrix.media

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

class MediaServer(private val accessToken: String) : AutoCloseable {
  class Upload(val fileName: String?, val contentType: String?, val bytes: ByteArray)

  /** Uploads by media id. */
  val media = ConcurrentHashMap<String, Upload>()
  private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

  /** The upload URL: the setting that points the app at this server. */
  val uploadUrl: String
    get() = "http://localhost:${server.address.port}/_matrix/media/v3/upload"

  init {
    server.createContext("/_matrix/media/v3/upload") { exchange ->
      val bytes = exchange.requestBody.readBytes()
      val (status, body) =
          if (exchange.requestHeaders.getFirst("Authorization") != "Bearer $accessToken") {
            401 to """{"errcode":"M_UNKNOWN_TOKEN","error":"Invalid access token"}"""
          } else {
            val id = (media.size + 1).toString()
            val name = exchange.requestURI.rawQuery?.substringAfter("filename=")?.let { URLDecoder.decode(it, "UTF-8") }
            media[id] = Upload(name, exchange.requestHeaders.getFirst("Content-Type"), bytes)
            200 to """{"content_uri":"mxc://localhost/$id"}"""
          }
      val out = body.toByteArray()
      exchange.responseHeaders.add("Content-Type", "application/json")
      exchange.sendResponseHeaders(status, out.size.toLong())
      exchange.responseBody.use { it.write(out) }
    }
    server.start()
  }

  override fun close() = server.stop(0)
}
