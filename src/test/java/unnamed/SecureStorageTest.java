/*
 * Checks SecureStorage, whose key is kept in named shared preferences and handled either by a
 * caller's KeyWrapper or through a caller's Cipher. The KeyWrapper here uses AESWrap under a fixed
 * 16-byte AES master key, and the Cipher variant uses AES/ECB under the same key. Each variant
 * uses its own preferences name, so their stored keys stay apart. The tests cover a second
 * instance reusing the stored key, the sealed byte layout, detection of changed bytes, and what
 * clear forgets.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final StorageConfig config = () -> "secure_prefs";
    private final Key master = new SecretKeySpec("caller master 16".getBytes(StandardCharsets.US_ASCII), "AES");
    private final KeyWrapper wrapper = new KeyWrapper() {
        // Wraps and unwraps the storage key with AESWrap under the master key; unwrap must name
        // AES and SECRET_KEY to rebuild a usable key.
        @Override public byte[] wrap(Key key) throws Exception { return cipher("AESWrap", Cipher.WRAP_MODE).wrap(key); }
        @Override public Key unwrap(byte[] wrapped) throws Exception { return cipher("AESWrap", Cipher.UNWRAP_MODE).unwrap(wrapped, "AES", Cipher.SECRET_KEY); }
    };
    private final byte[] data = "card 4242 4242".getBytes(StandardCharsets.UTF_8);

    /**
     * Each call builds a new Cipher initialized in the given mode, so the tests never share cipher
     * state.
     */
    private Cipher cipher(String transformation, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, master);
        return cipher;
    }

    /**
     * AEADBadTagException is a subclass of BadPaddingException, so catching the parent covers a
     * failed tag check; a normal return fails the test.
     */
    private static void assertFailsTag(SecureStorage storage, byte[] sealed) throws Exception {
        try {
            storage.decrypt(sealed);
            fail();
        } catch (BadPaddingException expected) {
            // GCM's tag check
        }
    }

    @Test
    public void secondInstanceDecryptsWithStoredKey() throws Exception {
        byte[] sealed = new SecureStorage(app, wrapper, config).encrypt(data);
        // A second instance with the same preferences name opens what the first instance sealed,
        // so the key must come from storage rather than from the first object.
        assertArrayEquals(data, new SecureStorage(app, wrapper, config).decrypt(sealed));
        StorageConfig other = () -> "cipher_prefs";
        // The sealing instance and the opening instance get ciphers in encrypt mode and decrypt
        // mode, and they share only the cipher_prefs name.
        sealed = new SecureStorage(app, cipher("AES/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE), other).encrypt(data);
        assertArrayEquals(data, new SecureStorage(app, cipher("AES/ECB/PKCS5Padding", Cipher.DECRYPT_MODE), other).decrypt(sealed));
    }

    @Test
    public void encryptAddsFreshIvAndTagAndDetectsChanges() throws Exception {
        SecureStorage storage = new SecureStorage(app, wrapper, config);
        byte[] first = storage.encrypt(new byte[100]), second = storage.encrypt(new byte[100]);
        // 128 = a 12-byte IV + 100 encrypted bytes + a 16-byte tag.
        assertEquals(128, first.length);
        // Equal plaintexts give different first 12 bytes, so each call draws a fresh IV.
        assertFalse(Arrays.equals(Arrays.copyOf(first, 12), Arrays.copyOf(second, 12)));
        // Byte 20 lies inside the encrypted bytes (12 to 111), so flipping one of its bits must
        // break the tag.
        first[20] ^= 1;
        assertFailsTag(storage, first);
    }

    @Test
    public void clearDropsOnlyTheStoredKey() throws Exception {
        SecureStorage wrapped = new SecureStorage(app, wrapper, config);
        byte[] sealed = wrapped.encrypt(data);
        // After clear, the same instance still seals and opens data.
        wrapped.clear(app);
        assertArrayEquals(data, wrapped.decrypt(wrapped.encrypt(data)));
        // A fresh instance can no longer open the old sealed bytes, so clear replaced the stored
        // key.
        assertFailsTag(new SecureStorage(app, wrapper, config), sealed);

        StorageConfig other = () -> "cipher_prefs";
        SecureStorage ciphered = new SecureStorage(app, cipher("AES/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE), other);
        sealed = ciphered.encrypt(data);
        ciphered.clear(app);
        // After clear, the Cipher-backed instance still opens bytes it sealed earlier, so it must
        // still hold its key itself.
        assertArrayEquals(data, ciphered.decrypt(sealed));
        // A fresh instance given an encrypt-mode cipher must fail the tag check on the old sealed
        // bytes.
        assertFailsTag(new SecureStorage(app, cipher("AES/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE), other), sealed);
    }
}
