// Stands in for the Android platform's internal Predicate, which Fresco 0.9.0 uses and API 35 no longer ships.
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
