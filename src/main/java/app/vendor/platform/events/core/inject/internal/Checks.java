package app.vendor.platform.events.core.inject.internal;

public final class Checks {
  /**
   * Gives the value back; a null fails with the given message.
   */
  public static <T> T checkNotNull(T value, String message) {
    if (value == null) {
      throw new NullPointerException(message);
    }
    return value;
  }
}
