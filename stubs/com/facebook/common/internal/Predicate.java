// Stand-in of Fresco's predicate.
package com.facebook.common.internal;

public interface Predicate<T> {
  boolean apply(T t);
}
