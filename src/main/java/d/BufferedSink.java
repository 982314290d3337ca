/*
 * Combines okio's Sink with NIO's WritableByteChannel; most methods return BufferedSink, so calls
 * can be chained on one object.
 */
package d;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

/**
 * A writable byte channel whose write methods return the channel itself for chaining.
 */
public interface BufferedSink extends Sink, WritableByteChannel {
  BufferedSink G(int value);

  BufferedSink M(byte[] source);

  BufferedSink N(ByteString data);

  BufferedSink Q();

  Buffer a();

  BufferedSink b(byte[] source, int offset, int byteCount);

  BufferedSink b0(String string);

  BufferedSink c0(long value);

  /**
   * Redeclared without the IOException that Sink.flush declares, so callers holding a BufferedSink
   * need not catch it.
   */
  @Override
  void flush();

  long h(Source source);

  BufferedSink i(long value);

  BufferedSink o();

  BufferedSink p(int value);

  BufferedSink v(int value);
}
