package unnamed;

/**
 * A preference key; a is its name.
 */
public final class h00 {
    public final String a;

    public h00(String a) {
        this.a = a;
    }
}
