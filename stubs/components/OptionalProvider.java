// Stand-in of Firebase's optional provider (Firebase's client SDK): a provider set at most once.
package components;

import inject.Provider;

public class OptionalProvider {
  public static final Provider NOT_PROVIDED = () -> null;
  public volatile Provider delegate = NOT_PROVIDED;
  /** Waits for the delegate; taken and handed it when it arrives. */
  public DeferredHandler handler = provider -> {};

  public interface DeferredHandler {
    void handle(Provider provider);
  }
}
