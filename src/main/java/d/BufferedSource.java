/*
 * Combines okio's Source with NIO's ReadableByteChannel, so one object serves both okio and
 * channel-based callers; methods that declare EOFException force callers to handle that checked
 * exception, while the rest of the methods declared here throw no checked exception.
 */
package d;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.ByteString;
import okio.Source;

/**
 * A readable byte channel with methods to read typed data from it.
 */
public interface BufferedSource extends Source, ReadableByteChannel {
  String A();

  byte[] C();

  int D() throws EOFException;

  boolean F();

  byte[] I(long byteCount) throws EOFException;

  void O(Buffer sink, long byteCount) throws EOFException;

  short P() throws EOFException;

  long R() throws EOFException;

  String T(long byteCount);

  short V() throws EOFException;

  /**
   * This returns a Buffer, the same type that BufferedSink.a() returns.
   */
  Buffer a();

  void a0(long byteCount) throws EOFException;

  void f(byte[] sink) throws EOFException;

  long f0(byte b);

  boolean g0(long offset, ByteString bytes);

  long h0() throws EOFException;

  String i0(Charset charset);

  ByteString k(long byteCount) throws EOFException;

  /**
   * Its java.io InputStream return type lets this source be handed to stream-based APIs that do
   * not know okio.
   */
  InputStream k0();

  byte l0() throws EOFException;

  void n(long byteCount);

  boolean q(long byteCount);

  int u() throws EOFException;

  long y() throws EOFException;
}
