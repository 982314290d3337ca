package d;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

/**
 * A writable byte channel whose write methods return the channel itself for chaining.
 */
public interface d_2 extends Sink, WritableByteChannel {
  d_2 G(int value);

  d_2 M(byte[] source);

  d_2 N(ByteString data);

  d_2 Q();

  Buffer a();

  d_2 b(byte[] source, int offset, int byteCount);

  d_2 b0(String string);

  d_2 c0(long value);

  /**
   * flush is redeclared without a throws clause, so callers need not catch IOException.
   */
  @Override
  void flush();

  long h(Source source);

  d_2 i(long value);

  d_2 o();

  d_2 p(int value);

  d_2 v(int value);
}
