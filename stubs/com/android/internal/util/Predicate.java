package com.android.internal.util;

/**
 * Stand-in for the platform's hidden Predicate interface, which Fresco 1.x calls and the Android
 * 15 class library no longer holds.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
