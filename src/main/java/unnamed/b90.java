package unnamed;

/**
 * A file's canonical path.
 */
public final class b90 {
    public final String path;

    public b90(String path) {
        this.path = path;
    }
}
