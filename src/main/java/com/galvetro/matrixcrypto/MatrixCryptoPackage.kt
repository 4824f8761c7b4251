package com.galvetro.matrixcrypto

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** Registers the MatrixCrypto module; it has no views. */
class MatrixCryptoPackage : ReactPackage {
  /**
   * A fresh module instance is built each time React Native asks this package for its modules.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      listOf(MatrixCryptoModule(reactContext))

  override fun createViewManagers(
      reactContext: ReactApplicationContext
  ): List<ViewManager<*, *>> = emptyList()
}
