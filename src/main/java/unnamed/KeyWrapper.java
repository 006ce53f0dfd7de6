package unnamed;

import java.security.Key;

/**
 * Wraps the storage key for keeping and unwraps it again; the caller hands it in.
 */
public interface KeyWrapper {
    byte[] wrap(Key key) throws Exception;

    Key unwrap(byte[] wrapped) throws Exception;
}
