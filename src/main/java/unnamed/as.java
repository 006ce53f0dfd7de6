package unnamed;

/**
 * Base of the value transforms; arity is the function's argument count.
 */
public abstract class as {
    public final int arity;

    public as(int arity) {
        this.arity = arity;
    }
}
