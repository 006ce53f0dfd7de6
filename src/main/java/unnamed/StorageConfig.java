package unnamed;

/**
 * The caller's storage settings.
 */
public interface StorageConfig {
    /**
     * The shared preferences that hold the wrapped key.
     */
    String getPreferencesName();
}
