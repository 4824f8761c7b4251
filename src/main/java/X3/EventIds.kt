package X3

/** Id de evento da agenda vindo do JS; null quando não é um número. */
fun String.parseEventId(): Long? = trim().toLongOrNull()
