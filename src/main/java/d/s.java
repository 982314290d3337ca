package d;

/**
 * A source of bytes.
 */
public interface s {
}
