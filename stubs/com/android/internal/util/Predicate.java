// Stand-in for the platform interface android.jar dropped after API 25; Fresco 0.12.0 (served) still
// calls it, so without it Fresco.initialize fails on SDK 35. Same single member as the platform's.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
