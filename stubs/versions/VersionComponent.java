// Stand-in of Firebase's library version component (Firebase's client SDK): a value read from a context.
package versions;

import android.content.Context;

public interface VersionComponent {
  interface Extractor {
    String extract(Context context);
  }
}
