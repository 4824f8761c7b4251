/* Stand-in of matrix_crypto, the native library that MatrixCryptoRust loads (a Rust Matrix crypto
 * core that can't be had here). A plain JNI stand-in, no Olm/Megolm: each call takes JSON text and
 * answers JSON text computed from its input and from state kept in memory from open to close, and
 * answers {"error": ...} where the real one refuses (a call before open, input it can't read).
 * Room keys and attachments are sealed with AES-GCM (so another key fails); backed-up room keys
 * travel as they are. JSON, Base64, AES and SHA-256 come from the JVM's own classes through JNI. */
#include <errno.h>
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <sys/random.h>
#include <sys/stat.h>

static JNIEnv *E;
static jobject st; /* the open store's state (a JSONObject), NULL while closed */
static int next;   /* the last outgoing request's id */

#define X (*E)->ExceptionCheck(E)
#define STR "Ljava/lang/String;"
#define JO "Lorg/json/JSONObject;"

/* Calls on a Java object; once an exception is pending (or on a null object) they do nothing. */
#define CALL(T, name, Fn)                                                       \
  static T name(jobject o, const char *m, const char *sig, ...) {              \
    T r = 0;                                                                    \
    if (!o || X) return r;                                                      \
    jmethodID id = (*E)->GetMethodID(E, (*E)->GetObjectClass(E, o), m, sig);   \
    va_list a;                                                                  \
    va_start(a, sig);                                                           \
    if (id) r = (*E)->Fn(E, o, id, a);                                          \
    va_end(a);                                                                  \
    return r;                                                                   \
  }
CALL(jobject, call, CallObjectMethodV)
CALL(jint, icall, CallIntMethodV)
CALL(jboolean, zcall, CallBooleanMethodV)

static jobject scall(const char *cls, const char *m, const char *sig, ...) {
  if (X) return NULL;
  jclass c = (*E)->FindClass(E, cls);
  jmethodID id = c ? (*E)->GetStaticMethodID(E, c, m, sig) : NULL;
  va_list a;
  va_start(a, sig);
  jobject r = id ? (*E)->CallStaticObjectMethodV(E, c, id, a) : NULL;
  va_end(a);
  return r;
}

static jobject make(const char *cls, const char *sig, ...) {
  if (X) return NULL;
  jclass c = (*E)->FindClass(E, cls);
  jmethodID id = c ? (*E)->GetMethodID(E, c, "<init>", sig) : NULL;
  va_list a;
  va_start(a, sig);
  jobject r = id ? (*E)->NewObjectV(E, c, id, a) : NULL;
  va_end(a);
  return r;
}

static jobject S(const char *s) { return X ? NULL : (*E)->NewStringUTF(E, s); }
static jobject parse(jobject s) { return make("org/json/JSONObject", "(" STR ")V", s); }
static jobject J(const char *text) { return parse(S(text)); }
static jobject pj(jobject o, jobject k, jobject v) {
  return call(o, "put", "(" STR "Ljava/lang/Object;)" JO, k, v);
}
static jobject pn(jobject o, jobject k, int n) { return call(o, "put", "(" STR "I)" JO, k, n); }
#define put(o, k, v) pj(o, S(k), v)
#define putn(o, k, n) pn(o, S(k), n)
static jobject optj(jobject o, jobject k) { return call(o, "opt", "(" STR ")Ljava/lang/Object;", k); }
static jobject opt(jobject o, const char *k) { return optj(o, S(k)); }
static jobject get(jobject o, const char *k) { return call(o, "get", "(" STR ")Ljava/lang/Object;", S(k)); }
static jobject str(jobject o, const char *k) { return call(o, "getString", "(" STR ")" STR, S(k)); }
static jobject ats(jobject a, jint i) { return call(a, "getString", "(I)" STR, i); }
static jobject names(jobject o) { return call(o, "names", "()Lorg/json/JSONArray;"); }
static jint len(jobject o) { return icall(o, "length", "()I"); }
static jboolean same(jobject a, jobject b) { return zcall(a, "equals", "(Ljava/lang/Object;)Z", b); }
static jobject M(const char *k) { return opt(st, k); }
static jobject A(void) { return make("org/json/JSONArray", "()V"); }

static jobject fail(const char *msg) {
  if (!X) (*E)->ThrowNew(E, (*E)->FindClass(E, "java/lang/IllegalStateException"), msg);
  return NULL;
}

/* The answer: the result's JSON text, or {"error": message} if an exception is pending. */
static jstring done(jobject r) {
  jthrowable t = (*E)->ExceptionOccurred(E);
  if (t) {
    (*E)->ExceptionClear(E);
    jobject m = call(t, "getMessage", "()" STR);
    r = put(J("{}"), "error", m ? m : call(t, "toString", "()" STR));
  }
  return call(r, "toString", "()" STR);
}

static jobject b64(jobject bytes, int url) {
  jobject enc = scall("java/util/Base64", url ? "getUrlEncoder" : "getEncoder", "()Ljava/util/Base64$Encoder;");
  return call(call(enc, "withoutPadding", "()Ljava/util/Base64$Encoder;"), "encodeToString", "([B)" STR, bytes);
}
static jobject unb64(jobject s, int url) {
  jobject dec = scall("java/util/Base64", url ? "getUrlDecoder" : "getDecoder", "()Ljava/util/Base64$Decoder;");
  return call(dec, "decode", "(" STR ")[B", s);
}
static jobject sha(jobject bytes) {
  jobject md = scall("java/security/MessageDigest", "getInstance", "(" STR ")Ljava/security/MessageDigest;", S("SHA-256"));
  return call(md, "digest", "([B)[B", bytes);
}
static jobject rnd(int n) {
  jbyte b[32];
  if (X) return NULL;
  getrandom(b, n, 0);
  jbyteArray r = (*E)->NewByteArray(E, n);
  (*E)->SetByteArrayRegion(E, r, 0, n, b);
  return r;
}
/* AES-GCM: mode 1 seals, 2 opens (a wrong key or changed data throws). */
static jobject aes(int mode, jobject key, jobject iv, jobject data) {
  jobject c = scall("javax/crypto/Cipher", "getInstance", "(" STR ")Ljavax/crypto/Cipher;", S("AES/GCM/NoPadding"));
  jobject k = make("javax/crypto/spec/SecretKeySpec", "([B" STR ")V", key, S("AES"));
  jobject p = make("javax/crypto/spec/GCMParameterSpec", "(I[B)V", 128, iv);
  if (X) return NULL;
  (*E)->CallVoidMethod(E, c, (*E)->GetMethodID(E, (*E)->GetObjectClass(E, c), "init",
      "(ILjava/security/Key;Ljava/security/spec/AlgorithmParameterSpec;)V"), mode, k, p);
  jobject r = call(c, "doFinal", "([B)[B", data);
  if (mode == 2 && X) {
    (*E)->ExceptionClear(E);
    fail("the key doesn't open the data");
  }
  return r;
}
static jobject cat(jobject a, jobject b) { return call(a, "concat", "(" STR ")" STR, b); }
static jobject utf8(jobject s) { return call(s, "getBytes", "(" STR ")[B", S("UTF-8")); }

/* Queues an outgoing request {id, type, body} and gives it back. */
static jobject queue(const char *type, jobject body) {
  char id[16];
  snprintf(id, sizeof id, "%d", ++next);
  jobject r = put(put(put(J("{}"), "id", S(id)), "type", S(type)), "body", body);
  pj(M("requests"), S(id), r);
  return r;
}
/* r with the queued request added, when there are items to send. */
static jobject ask(jobject r, const char *type, jobject body, jobject items) {
  return len(items) ? put(r, "request", queue(type, body)) : r;
}
/* Tracks the users (or those already tracked) and queues a key query for them. */
static void dirty(jobject users, int tracked_only) {
  jobject q = J("{}"), t = M("tracked");
  for (jint i = 0; i < len(users); i++) {
    jobject u = ats(users, i);
    if (tracked_only && !optj(t, u)) continue;
    pn(t, u, 1);
    pj(q, u, A());
  }
  ask(J("{}"), "KeysQuery", put(J("{}"), "device_keys", q), q);
}
static void mark(jobject from, jobject set) {
  jobject n = names(from);
  for (jint i = 0; i < len(n); i++) pn(set, ats(n, i), 1);
}
static jobject device_keys(void) {
  jobject dev = opt(st, "deviceId"), k = J("{}");
  pj(k, cat(S("curve25519:"), dev), opt(st, "curve"));
  pj(k, cat(S("ed25519:"), dev), opt(st, "ed"));
  jobject r = J("{\"algorithms\":[\"m.olm.v1.curve25519-aes-sha2\",\"m.megolm.v1.aes-sha2\"]}");
  return put(put(put(r, "user_id", opt(st, "userId")), "device_id", dev), "keys", k);
}
static jobject backup_state(void) {
  jobject b = opt(st, "backup"), r = J(b ? "{\"enabled\":true}" : "{\"enabled\":false}");
  return putn(putn(put(r, "version", opt(b, "version")), "roomKeys", len(M("roomKeys"))), "backedUp", len(M("backedUp")));
}

#define JNI(name, ...) \
  JNIEXPORT jstring JNICALL Java_com_galvetro_matrixcrypto_MatrixCryptoRust_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)
/* A call that takes JSON (FN; if need, only while open) or nothing (FN0, only while open). */
#define FN(name, need)                                                                          \
  static jobject do_##name(jobject a);                                                          \
  JNI(name, jstring s) { E = env; return done(st || !need ? do_##name(parse(s)) : fail("crypto store not open")); } \
  static jobject do_##name(jobject a)
#define FN0(name)                                                                               \
  static jobject do_##name(void);                                                               \
  JNI(name) { E = env; return done(st ? do_##name() : fail("crypto store not open")); }        \
  static jobject do_##name(void)

JNI(open, jstring s) {
  E = env;
  jobject a = parse(s), user = str(a, "userId"), dev = str(a, "deviceId"), pass = str(a, "passphrase");
  jobject path = str(a, "dbPath");
  if (X) return done(NULL);
  const char *p = (*E)->GetStringUTFChars(E, path, NULL);
  int bad = mkdir(p, 0700) && errno != EEXIST;
  (*E)->ReleaseStringUTFChars(E, path, p);
  if (bad) return done(fail("can't create the crypto store"));
  jobject n = J("{\"tracked\":{},\"sessions\":{},\"requests\":{},\"roomKeys\":{},\"outbound\":{},\"backedUp\":{}}");
  put(put(put(n, "userId", user), "deviceId", dev), "dbPath", path);
  /* identity keys follow from the device and the store's passphrase */
  put(n, "curve", b64(sha(utf8(cat(cat(S("curve25519"), dev), pass))), 0));
  put(n, "ed", b64(sha(utf8(cat(cat(S("ed25519"), dev), pass))), 0));
  if (X) return done(NULL);
  if (st) (*E)->DeleteGlobalRef(E, st);
  st = (*E)->NewGlobalRef(E, n);
  next = 0;
  jobject keys = device_keys();
  queue("KeysUpload", put(J("{}"), "device_keys", keys));
  return done(keys);
}

JNI(close) {
  E = env;
  if (st) (*E)->DeleteGlobalRef(E, st);
  st = NULL;
  return done(J("{\"ok\":true}"));
}

FN0(debugInfo) {
  jobject r = put(put(J("{}"), "userId", opt(st, "userId")), "deviceId", opt(st, "deviceId"));
  put(put(r, "dbPath", opt(st, "dbPath")), "trackedUsers", names(M("tracked")));
  return putn(putn(r, "outgoingRequests", len(M("requests"))), "roomKeys", len(M("roomKeys")));
}

FN0(deviceKeys) { return device_keys(); }

/* {"to_device": {"events": [...]}, "device_lists": {"changed": [...]}}: room keys are taken in,
 * changed tracked users get a key query. */
FN(receiveSync, 1) {
  jobject evs = opt(opt(a, "to_device"), "events");
  for (jint i = 0; i < len(evs); i++) {
    jobject c = get(call(evs, "get", "(I)Ljava/lang/Object;", i), "content");
    if (opt(c, "session_key"))
      pj(M("roomKeys"), str(c, "session_id"), put(put(J("{}"), "room_id", str(c, "room_id")), "session_key", str(c, "session_key")));
  }
  dirty(opt(opt(a, "device_lists"), "changed"), 1);
  return put(J("{}"), "toDeviceEvents", evs);
}

FN(updateTrackedUsers, 1) {
  dirty(get(a, "users"), 0);
  return put(J("{}"), "trackedUsers", names(M("tracked")));
}

FN0(markTrackedUsersDirty) {
  dirty(names(M("tracked")), 0);
  return put(J("{}"), "trackedUsers", names(M("tracked")));
}

FN0(outgoingRequests) {
  jobject r = M("requests"), l = call(r, "toJSONArray", "(Lorg/json/JSONArray;)Lorg/json/JSONArray;", names(r));
  return put(J("{}"), "requests", l ? l : A());
}

/* {"id"}: the request leaves the queue; a sent key claim opens sessions, a sent backup marks
 * its room keys backed up. */
FN(markRequestSent, 1) {
  jobject id = str(a, "id"), req = optj(M("requests"), id), body = opt(req, "body");
  if (!req) return fail("unknown request id");
  call(M("requests"), "remove", "(" STR ")Ljava/lang/Object;", id);
  mark(opt(body, "one_time_keys"), M("sessions"));
  mark(opt(body, "sessions"), M("backedUp"));
  return J("{\"ok\":true}");
}

/* {"users"}: a key claim for the users without a session. */
FN(missingSessions, 1) {
  jobject users = get(a, "users"), q = J("{}");
  for (jint i = 0; i < len(users); i++)
    if (!optj(M("sessions"), ats(users, i))) pj(q, ats(users, i), J("{\"*\":\"signed_curve25519\"}"));
  return ask(J("{}"), "KeysClaim", put(J("{}"), "one_time_keys", q), q);
}

/* {"roomId", "users"}: the room's key (made on first use) goes to the users with a session. */
FN(shareRoomKey, 1) {
  jobject room = str(a, "roomId"), users = get(a, "users"), sid = optj(M("outbound"), room);
  if (!sid && !X) {
    jobject k = rnd(32);
    sid = b64(sha(k), 0);
    pj(M("roomKeys"), sid, put(put(J("{}"), "room_id", room), "session_key", b64(k, 0)));
    pj(M("outbound"), room, sid);
  }
  jobject c = put(put(J("{\"algorithm\":\"m.megolm.v1.aes-sha2\"}"), "room_id", room), "session_id", sid);
  put(c, "session_key", opt(optj(M("roomKeys"), sid), "session_key"));
  jobject msgs = J("{}");
  for (jint i = 0; i < len(users); i++)
    if (optj(M("sessions"), ats(users, i))) pj(msgs, ats(users, i), put(J("{}"), "*", c));
  return ask(put(J("{}"), "sessionId", sid), "ToDevice", put(J("{\"event_type\":\"m.room_key\"}"), "messages", msgs), msgs);
}

/* {"roomId", "eventType", "content"} -> m.room.encrypted content. The ciphertext is the base64 of
 * the IV (12 bytes: 16 characters) then the sealed event. */
FN(encrypt, 1) {
  jobject room = str(a, "roomId"), sid = optj(M("outbound"), room), iv = rnd(12);
  if (!sid) return fail("no room key shared in this room");
  jobject ev = put(put(put(J("{}"), "type", str(a, "eventType")), "content", get(a, "content")), "room_id", room);
  jobject ct = aes(1, unb64(opt(optj(M("roomKeys"), sid), "session_key"), 0), iv, utf8(call(ev, "toString", "()" STR)));
  jobject r = put(J("{\"algorithm\":\"m.megolm.v1.aes-sha2\"}"), "sender_key", opt(st, "curve"));
  put(put(r, "device_id", opt(st, "deviceId")), "session_id", sid);
  return put(r, "ciphertext", cat(b64(iv, 0), b64(ct, 0)));
}

/* {"event"} (m.room.encrypted) -> {"clearEvent"} */
FN(decryptRoomEvent, 1) {
  jobject c = get(get(a, "event"), "content"), k = optj(M("roomKeys"), str(c, "session_id"));
  jobject ct = str(c, "ciphertext");
  if (!k) return fail("can't find the room key to decrypt the event");
  jobject iv = unb64(call(ct, "substring", "(II)" STR, 0, 16), 0), body = unb64(call(ct, "substring", "(I)" STR, 16), 0);
  jobject plain = aes(2, unb64(opt(k, "session_key"), 0), iv, body);
  return put(J("{}"), "clearEvent", parse(make("java/lang/String", "([B" STR ")V", plain, S("UTF-8"))));
}

/* {"event"}: asks the own user's other devices for the event's room key. */
FN(requestRoomKey, 1) {
  jobject ev = get(a, "event"), sid = str(get(ev, "content"), "session_id");
  jobject body = put(put(J("{\"algorithm\":\"m.megolm.v1.aes-sha2\"}"), "room_id", opt(ev, "room_id")), "session_id", sid);
  jobject c = put(put(J("{\"action\":\"request\"}"), "body", body), "requesting_device_id", opt(st, "deviceId"));
  jobject msgs = pj(J("{}"), opt(st, "userId"), put(J("{}"), "*", c));
  return ask(J("{}"), "ToDevice", put(J("{\"event_type\":\"m.room_key_request\"}"), "messages", msgs), msgs);
}

/* {"data": unpadded base64} -> {"ciphertext", "info": encrypted file info} */
FN(encryptAttachment, 0) {
  jobject key = rnd(32), iv = rnd(12), ct = aes(1, key, iv, unb64(str(a, "data"), 0));
  jobject info = J("{\"key\":{\"kty\":\"oct\",\"alg\":\"A256GCM\",\"ext\":true,\"key_ops\":[\"encrypt\",\"decrypt\"]}}");
  put(opt(info, "key"), "k", b64(key, 1));
  put(put(info, "iv", b64(iv, 0)), "hashes", put(J("{}"), "sha256", b64(sha(ct), 0)));
  return put(put(J("{}"), "ciphertext", b64(ct, 0)), "info", info);
}

/* {"data": ciphertext base64, "info": info JSON text} -> {"data": plain base64} */
FN(decryptAttachment, 0) {
  jobject info = parse(str(a, "info")), ct = unb64(str(a, "data"), 0);
  if (!same(b64(sha(ct), 0), opt(opt(info, "hashes"), "sha256"))) return fail("the attachment's sha256 hash doesn't match");
  jobject plain = aes(2, unb64(str(get(info, "key"), "k"), 1), unb64(str(info, "iv"), 0), ct);
  return put(J("{}"), "data", b64(plain, 0));
}

FN0(backupState) { return backup_state(); }

/* -> {"recoveryKey", "publicKey"}; the public key is the recovery key's SHA-256. */
FN0(backupNewKey) {
  jobject k = rnd(32);
  put(st, "backupKey", b64(k, 0));
  return put(put(J("{}"), "recoveryKey", b64(k, 0)), "publicKey", b64(sha(k), 0));
}

/* {"version", "publicKey"}: a new backup, nothing backed up in it yet. */
FN(backupEnable, 1) {
  put(st, "backup", put(put(J("{}"), "version", str(a, "version")), "publicKey", str(a, "publicKey")));
  put(st, "backedUp", J("{}"));
  return backup_state();
}

FN0(backupDisable) {
  call(st, "remove", "(" STR ")Ljava/lang/Object;", S("backup"));
  put(st, "backedUp", J("{}"));
  return backup_state();
}

/* A backup request for the room keys not backed up yet. */
FN0(backupRequest) {
  jobject b = opt(st, "backup"), keys = M("roomKeys"), n = names(keys), s = J("{}");
  if (!b) return fail("key backup is not enabled");
  for (jint i = 0; i < len(n); i++)
    if (!optj(M("backedUp"), ats(n, i))) pj(s, ats(n, i), optj(keys, ats(n, i)));
  return ask(J("{}"), "KeysBackup", put(put(J("{}"), "version", opt(b, "version")), "sessions", s), s);
}

FN0(backupExportKey) {
  jobject k = opt(st, "backupKey");
  if (!k) return fail("no backup key");
  return put(put(J("{}"), "recoveryKey", k), "version", opt(opt(st, "backup"), "version"));
}

/* {"recoveryKey", "sessions"} (a backup request's sessions): the key must be the backup's. */
FN(backupRestore, 1) {
  jobject k = str(a, "recoveryKey"), s = get(a, "sessions"), n = names(s), b = opt(st, "backup");
  if (!b) return fail("key backup is not enabled");
  if (!same(b64(sha(unb64(k, 0)), 0), opt(b, "publicKey"))) return fail("the recovery key doesn't match the backup");
  for (jint i = 0; i < len(n); i++) {
    pj(M("roomKeys"), ats(n, i), optj(s, ats(n, i)));
    pn(M("backedUp"), ats(n, i), 1);
  }
  put(st, "backupKey", k);
  return putn(J("{}"), "imported", len(n));
}
