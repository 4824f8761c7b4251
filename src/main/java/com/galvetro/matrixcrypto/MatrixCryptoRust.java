/*
 * Exposes a native library's functions through one shared instance. Every call passes JSON-named
 * text in and returns text. The library is loaded once, when the class is first initialized.
 */
package com.galvetro.matrixcrypto;

public final class MatrixCryptoRust {
    /**
     * The instance is created before the static block runs. Its constructor calls no native code,
     * so creating it early does not reach the library.
     */
    public static final MatrixCryptoRust INSTANCE = new MatrixCryptoRust();

    private MatrixCryptoRust() {
    }

    static {
        // If the library cannot be found, this throws UnsatisfiedLinkError during class
        // initialization, and the class cannot be used afterwards.
        System.loadLibrary("matrix_crypto");
    }

    public final native String open(String accountJson);

    public final native String close();

    public final native String debugInfo();

    public final native String markTrackedUsersDirty();

    public final native String updateTrackedUsers(String usersJson);

    public final native String encrypt(String requestJson);

    public final native String decryptRoomEvent(String requestJson);

    public final native String requestRoomKey(String requestJson);

    public final native String shareRoomKey(String requestJson);

    public final native String markRequestSent(String requestJson);

    public final native String deviceKeys();

    public final native String receiveSync(String syncJson);

    public final native String outgoingRequests();

    public final native String missingSessions(String usersJson);

    public final native String encryptAttachment(String requestJson);

    public final native String decryptAttachment(String requestJson);

    public final native String backupState();

    public final native String backupEnable(String requestJson);

    public final native String backupDisable();

    public final native String backupNewKey();

    public final native String backupExportKey();

    public final native String backupRequest();

    public final native String backupRestore(String requestJson);
}
