package d;

import java.io.UnsupportedEncodingException;

/**
 * Static helpers for Base64 encoding and decoding.
 */
final class Base64 {

  /**
   * Returns a {@link String} containing Base64 chars of the given byte data
   *
   * @param data a {@code byte} data
   * @return Base64 {@link String}
   */

  public static String encode(byte[] data) {
    return encode(data, ALPHABET);
  }

  /**
   * Returns a {@link String} containing Base64 chars of the given byte data
   *
   * @param src a {@code byte} data
   * @param alphabet a {@code byte[]} data
   * @return Base64 {@link String}
   */

  private static String encode(byte[] src, byte[] alphabet) {
    int srcLen = src.length;
    // Every 3 input bytes become 4 characters, with padding included in the count. For example, 5
    // bytes give (5 + 2) / 3 * 4 = 8 characters.
    byte[] dst = new byte[(srcLen + 2) / 3 * 4];
    // full counts only the bytes in complete groups of 3. For example, 5 bytes give full = 3.
    int full = srcLen - srcLen % 3, b0, b1, b2;
    for (int si = 0, di = 0; si < full; si += 3) {
      // The & 0xff mask makes each byte unsigned, so the shifts do not pull in sign bits.
      b0 = src[si] & 0xff;
      b1 = src[si + 1] & 0xff;
      b2 = src[si + 2] & 0xff;
      dst[di++] = alphabet[b0 >> 2];
      dst[di++] = alphabet[(b0 << 4 | b1 >> 4) & 0x3f];
      dst[di++] = alphabet[(b1 << 2 | b2 >> 6) & 0x3f];
      dst[di++] = alphabet[b2 & 0x3f];
    }
    // A remainder of 1 byte gives 2 characters plus "==". A remainder of 2 bytes gives 3
    // characters plus "=".
    switch (srcLen % 3) {
      case 0:
        break;
      case 1:
        b0 = src[full] & 0xff;
        dst[dst.length - 4] = alphabet[b0 >> 2];
        dst[dst.length - 3] = alphabet[(b0 << 4) & 0x3f];
        dst[dst.length - 2] = '=';
        dst[dst.length - 1] = '=';
        break;
      case 2:
        b0 = src[full] & 0xff;
        b1 = src[full + 1] & 0xff;
        dst[dst.length - 4] = alphabet[b0 >> 2];
        dst[dst.length - 3] = alphabet[(b0 << 4 | b1 >> 4) & 0x3f];
        dst[dst.length - 2] = alphabet[(b1 << 2) & 0x3f];
        dst[dst.length - 1] = '=';
        break;
    }

    try {
      return new String(dst, "US-ASCII");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Returns a byte-array from a decoded Base64 {@link String}, or {@code null} if the string is
   * not valid Base64. Both the standard and the URL-safe alphabet are accepted; whitespace is
   * skipped and trailing padding is ignored.
   *
   * @param s a Base64 {@link String}
   * @return a byte-array
   */

  public static byte[] decode(String s) {
    // Ignore trailing padding and whitespace
    int limit;
    // Trailing '=' and whitespace are dropped. An input made only of these characters gives limit
    // 0 and an empty array.
    for (limit = s.length(); limit > 0; limit--) {
      char last = s.charAt(limit - 1);
      if (last != '=' && last != '\n' && last != '\r' && last != ' ' && last != '\t') {
        break;
      }
    }

    // This is an upper bound at 6 bits per character; 8 characters give 6 bytes. Whitespace inside
    // the input makes it too large, and the copy below trims it.
    int maxLength = (int) (limit * 6L / 8L);
    byte[] buffer = new byte[maxLength];
    int charCount = 0;
    int word = 0;
    int index = 0;
    for (int pos = 0; pos < limit; pos++) {
      int c = s.charAt(pos);
      int bits;
      if (c >= 'A' && c <= 'Z') {
        // 'A' (65) maps to 0, 'a' (97 - 71) to 26, and '0' (48 + 4) to 52.
        bits = c - 65;
      } else if (c >= 'a' && c <= 'z') {
        bits = c - 71;
      } else if (c >= '0' && c <= '9') {
        bits = c + 4;
      } else if (c == '+' || c == '-') {
        bits = 62;
      } else if (c == '/' || c == '_') {
        bits = 63;
      } else if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
        continue;
      } else {
        // Any other character, including '=' before the end, rejects the whole input.
        return null;
      }

      // Collect 4 chars of 6 bits into 3 bytes
      word = word << 6 | bits;
      charCount++;
      if (charCount % 4 == 0) {
        buffer[index++] = (byte) (word >> 16);
        buffer[index++] = (byte) (word >> 8);
        buffer[index++] = (byte) word;
      }
    }

    int remaining = charCount % 4;
    // One leftover character holds 6 bits, which is less than a byte, so the input is rejected.
    if (remaining == 1) {
      return null;
    } else if (remaining == 2) {
      // Two leftover characters hold 12 bits. The top 8 of those form the last byte.
      buffer[index++] = (byte) (word << 12 >> 16);
    } else if (remaining == 3) {
      // Three leftover characters hold 18 bits. Shifting by 6 lines them up like a full group, and
      // the top two bytes are kept.
      word = word << 6;
      buffer[index++] = (byte) (word >> 16);
      buffer[index++] = (byte) (word >> 8);
    }

    if (index == maxLength) {
      return buffer;
    }
    byte[] result = new byte[index];
    System.arraycopy(buffer, 0, result, 0, index);
    return result;
  }

  /**
   * The standard Base64 alphabet.
   */
  private static final byte[] ALPHABET = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
      'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd',
      'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w',
      'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'};
}
