package d;

/**
 * A buffer of bytes.
 */
public final class c_2 {
}
