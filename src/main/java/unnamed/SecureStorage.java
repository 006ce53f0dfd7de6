/*
 * Encrypts and decrypts byte arrays with AES-GCM under a data key kept in private
 * SharedPreferences in protected form. Mode 0 protects the key bytes with a Cipher, and mode 1
 * with a KeyWrapper. On first use a random key is made and stored Base64-encoded under a
 * preference name that differs by mode; later instances read it back. encrypt and decrypt share
 * one Cipher object, so calls on one instance must not overlap across threads.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecureStorage {

    public final int mode;
    public final String prefsName;
    public final SecureRandom random;

    public final Key key;
    public final Cipher cipher;

    public SecureStorage(Context context, Cipher cipher, StorageConfig config) throws NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.mode = 0;
        this.prefsName = config.getPreferencesName();
        this.random = new SecureRandom();
        // With no cipher given, a new AES/GCM instance is used to process the stored key bytes.
        if (cipher == null)
            cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SharedPreferences prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        String enc = prefs.getString("BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK", null);
        if (enc != null) {
            byte[] key = cipher.doFinal(Base64.decode(enc, Base64.DEFAULT));
            this.key = new SecretKeySpec(key, "AES");
        } else {
            // A 32-byte key, that is AES-256.
            byte[] keyBytes = new byte[256/8];
            this.random.nextBytes(keyBytes);
            Key key = new SecretKeySpec(keyBytes, "AES");
            byte[] encBytes = cipher.doFinal(keyBytes);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK", Base64.encodeToString(encBytes, Base64.DEFAULT));
            // apply writes to disk asynchronously; the key is usable in memory at once.
            editor.apply();
            this.key = key;
        }
        // Data operations use their own cipher, separate from the one that processed the key.
        this.cipher = Cipher.getInstance("AES/GCM/NoPadding");
    }

    public SecureStorage(Context context, KeyWrapper wrapper, StorageConfig config) throws Exception {
        this.mode = 1;
        this.prefsName = config.getPreferencesName();
        this.random = new SecureRandom();
        SharedPreferences prefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Mode 1 uses a different preference name from mode 0, so the two modes never read each
        // other's entry.
        String enc = prefs.getString("AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK", null);
        this.cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (enc != null) {
            this.key = wrapper.unwrap(Base64.decode(enc, Base64.DEFAULT));
        } else {
            // A 16-byte key, that is AES-128.
            byte[] keyBytes = new byte[128/8];
            this.random.nextBytes(keyBytes);
            this.key = new SecretKeySpec(keyBytes, "AES");
            byte[] encBytes = wrapper.wrap(this.key);
            editor.putString("AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK", Base64.encodeToString(encBytes, Base64.DEFAULT));
            editor.apply();
        }
    }

    /**
     * Removes only this mode's stored key. This instance keeps its in-memory key, but a new
     * instance will make a fresh key and cannot decrypt data from the old one.
     */
    public void clear(Context context) {
        if (this.mode == 0) {
            context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit().remove("BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK").apply();
        } else {
            context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit().remove("AESVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK").apply();
        }
    }

    // Output is the 12-byte IV followed by the ciphertext.
    public byte[] encrypt(byte[] plaintext) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // A fresh random 12-byte IV on each call, with a 128-bit tag. Example: 5 plaintext bytes
        // give 21 bytes of ciphertext and tag, so the output is 33 bytes.
        byte[] iv = new byte[96/8];
        byte[] ciphertext;
        this.random.nextBytes(iv);
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);
        this.cipher.init(Cipher.ENCRYPT_MODE, this.key, spec);
        ciphertext = this.cipher.doFinal(plaintext);
        byte[] out = new byte[iv.length + ciphertext.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(ciphertext, 0, out, iv.length, ciphertext.length);
        return out;
    }

    public byte[] decrypt(byte[] ciphertextAndNonce) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] iv = new byte[96/8];
        byte[] enc;
        // The first 12 bytes are the IV. Input shorter than 12 bytes makes arraycopy throw.
        System.arraycopy(ciphertextAndNonce, 0, iv, 0, iv.length);
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);
        enc = new byte[ciphertextAndNonce.length - iv.length];
        System.arraycopy(ciphertextAndNonce, iv.length, enc, 0, enc.length);
        this.cipher.init(Cipher.DECRYPT_MODE, this.key, spec);
        // A wrong key or altered bytes make the tag check fail, which throws AEADBadTagException,
        // a kind of BadPaddingException.
        return this.cipher.doFinal(enc);
    }
}
