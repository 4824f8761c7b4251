package B

import android.content.Context

/** Checagem de permissão em tempo de execução (também respeita o app-op da permissão). */
object PermissionChecker {
  /**
   * The result is one of androidx PermissionChecker's constants, including
   * PERMISSION_DENIED_APP_OP.
   */
  fun check(context: Context, perm: String): Int =
    androidx.core.content.PermissionChecker.checkSelfPermission(context, perm)
}
