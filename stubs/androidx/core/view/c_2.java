// Stand-in of a newer androidx.core's ContentInfoCompat (c_2) and its builders, over androidx.core
// 1.5.0's ContentInfoCompat.
package androidx.core.view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public final class c_2 {
  public final ContentInfoCompat info;

  c_2(ContentInfoCompat info) {
    this.info = info;
  }

  public interface b_2 {
    void b(Uri linkUri);

    void a(Bundle extras);

    c_2 build();
  }

  /** The builder on API 31 and later. */
  public static final class a_2 implements b_2 {
    private final ContentInfoCompat.Builder builder;

    public a_2(ClipData clip, int source) {
      builder = new ContentInfoCompat.Builder(clip, source);
    }

    public void b(Uri linkUri) {
      builder.setLinkUri(linkUri);
    }

    public void a(Bundle extras) {
      builder.setExtras(extras);
    }

    public c_2 build() {
      return new c_2(builder.build());
    }
  }

  /** The builder before API 31. */
  public static final class c_3 implements b_2 {
    public ClipData a;
    public int b;
    private Uri linkUri;
    private Bundle extras;

    public void b(Uri linkUri) {
      this.linkUri = linkUri;
    }

    public void a(Bundle extras) {
      this.extras = extras;
    }

    public c_2 build() {
      return new c_2(new ContentInfoCompat.Builder(a, b).setLinkUri(linkUri).setExtras(extras).build());
    }
  }
}
