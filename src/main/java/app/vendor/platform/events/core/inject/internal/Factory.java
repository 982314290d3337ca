package app.vendor.platform.events.core.inject.internal;

/**
 * Provides instances of {@code T}.
 */
public interface Factory<T> {
  T get();
}
