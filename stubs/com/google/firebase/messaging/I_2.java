// Stand-in of Firebase Messaging's topic operation (I_2): "S" subscribes to a topic, "U" unsubscribes.
package com.google.firebase.messaging;

public record I_2(String a, String b) {}
