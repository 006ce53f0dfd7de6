package unnamed;

/**
 * The channel that answers an update command; the caller that sent the command hands it in.
 */
public interface UpdateCallback {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
