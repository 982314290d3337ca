package d;

import java.io.IOException;

/**
 * A sink of bytes that can be flushed.
 */
public interface r {
  void flush() throws IOException;
}
