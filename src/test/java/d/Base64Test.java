/*
 * Checks Base64 encoding with padding, decoding of both alphabets, decoding with and without
 * padding, skipped whitespace, and null for text that cannot be decoded.
 */
package d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base64Test {
  private static byte[] bytes(String text) {
    return text.getBytes(StandardCharsets.US_ASCII);
  }

  @Test
  public void encodesAndDecodesStandardAndUrlSafeText() {
    assertEquals("Zm9vYmFy", Base64.encode(bytes("foobar")));
    assertEquals("Zm9vYg==", Base64.encode(bytes("foob")));
    assertEquals("Zm9vYmE=", Base64.encode(bytes("fooba")));
    // These bytes split into the 6-bit groups 62, 63, 62, 63, which are "+/+/" in the standard
    // alphabet and "-_-_" in the URL-safe one.
    byte[] high = {(byte) 0xfb, (byte) 0xff, (byte) 0xbf};
    assertEquals("+/+/", Base64.encode(high));
    assertArrayEquals(high, Base64.decode("+/+/"));
    assertArrayEquals(high, Base64.decode("-_-_"));
    assertArrayEquals(bytes("foob"), Base64.decode("Zm9vYg=="));
    // Seven characters with no padding still decode to five bytes.
    assertArrayEquals(bytes("fooba"), Base64.decode("Zm9vYmE"));
  }

  @Test
  public void decodingSkipsWhitespaceAndTrailingPaddingAndRefusesInvalidText() {
    assertArrayEquals(bytes("foobar"), Base64.decode(" Zm9v\r\n\tYmFy==\n"));
    assertArrayEquals(new byte[0], Base64.decode("==\n"));
    assertNull(Base64.decode("Zm9v!mFy"));
    assertNull(Base64.decode("Zm=9v"));
    // Five characters leave a single character in the last group, which is too few for a byte.
    assertNull(Base64.decode("Zm9vY"));
  }
}
