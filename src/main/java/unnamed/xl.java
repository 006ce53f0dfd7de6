package unnamed;

/**
 * A one-argument value transform.
 */
public interface xl {
    Object g(Object value);
}
