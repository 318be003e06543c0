// Stand-in for the hidden framework interface that Fresco 0.14.1 uses; Android removed it in API 30.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
