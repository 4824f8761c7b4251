package com.galvetro.matrixcrypto

import android.content.Context
import android.util.Base64
import java.security.SecureRandom

/** The crypto store's passphrase: random once per install, kept in the app's private storage. */
object CryptoStorePassphrase {
  private const val PREFS = "matrix_crypto"
  private const val KEY = "store_passphrase"

  /**
   * Synchronized so that two first calls cannot each create and store a different passphrase.
   */
  @Synchronized
  fun getOrCreate(context: Context): String {
    val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    prefs.getString(KEY, null)?.let { return it }
    val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
    val passphrase = Base64.encodeToString(bytes, Base64.NO_WRAP)
    // commit writes synchronously, so the passphrase is on disk before it is returned and used.
    prefs.edit().putString(KEY, passphrase).commit()
    return passphrase
  }
}
