// Stand-in of React Native (react-android cannot run on the JVM): the merged native library map.
package com.facebook.react.soloader

object OpenSourceMergedSoMapping
