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
    assertEquals("Zm9vYmFy", b_2.b(bytes("foobar")));
    assertEquals("Zm9vYg==", b_2.b(bytes("foob")));
    assertEquals("Zm9vYmE=", b_2.b(bytes("fooba")));
    byte[] high = {(byte) 0xfb, (byte) 0xff, (byte) 0xbf};
    assertEquals("+/+/", b_2.b(high));
    assertArrayEquals(high, b_2.a("+/+/"));
    assertArrayEquals(high, b_2.a("-_-_"));
    assertArrayEquals(bytes("foob"), b_2.a("Zm9vYg=="));
    assertArrayEquals(bytes("fooba"), b_2.a("Zm9vYmE"));
  }

  @Test
  public void decodingSkipsWhitespaceAndTrailingPaddingAndRefusesInvalidText() {
    assertArrayEquals(bytes("foobar"), b_2.a(" Zm9v\r\n\tYmFy==\n"));
    assertArrayEquals(new byte[0], b_2.a("==\n"));
    assertNull(b_2.a("Zm9v!mFy"));
    assertNull(b_2.a("Zm=9v"));
    assertNull(b_2.a("Zm9vY"));
  }
}
