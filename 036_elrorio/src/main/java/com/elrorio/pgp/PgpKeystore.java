package com.elrorio.pgp;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ArrayUtils2;
import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

/**
 * Simple wrapper around a Map of public keys, and a Map of private keys.
 */
@ApplicationMarker
public class PgpKeystore {
    private Map<String, PGPPublicKeyRing> publicKeys;
    private Map<String, PGPSecretKeyRing> secretKeys;
    private static final String TO_STRING_SEPARATOR = decode("");
    private static final String TO_STRING_PREFIX = decode("");
    private static final String ENCODE_WARNING = decode("");
    private static final String LOGGER_NAME = decode("");

    /**
     * Constructs a PgpKeystore.
     * @param publicKeys public keys mapped to alias, must not be null
     * @param secretKeys secret keys mapped to alias, must not be null
     */
    public PgpKeystore(Map<String, PGPPublicKeyRing> publicKeys,
        Map<String, PGPSecretKeyRing> secretKeys) {
        Assert.notNull(publicKeys);
        this.publicKeys = publicKeys;
        Assert.notNull(secretKeys);
        this.secretKeys = secretKeys;
    }

    /**
     * Constructs an empty PgpKeystore
     */
    public PgpKeystore() {
        this(new HashMap<String, PGPPublicKeyRing>(), new HashMap<String, PGPSecretKeyRing>());
    }

    /**
     * Returns the current keys.
     * @return the current keys
     */
    public Map<String, PGPPublicKeyRing> getPublicKeys() {
        return publicKeys;
    }

    /**
     * Sets the public keys.
     *
     * @param publicKeys public keys mapped to alias, must not be null
     */
    public void setPublicKeys(Map<String, PGPPublicKeyRing> publicKeys) {
        Assert.notNull(publicKeys);
        this.publicKeys = publicKeys;
    }

    /**
     * Returns the current keys.
     * @return the current keys
     */
    public Map<String, PGPSecretKeyRing> getSecretKeys() {
        return secretKeys;
    }

    /**
     * Sets the private keys.
     *
     * @param secretKeys private keys mapped to alias, must not be null
     */
    public void setSecretKeys(Map<String, PGPSecretKeyRing> secretKeys) {
        Assert.notNull(secretKeys);
        this.secretKeys = secretKeys;
    }

    /**
     * Returns the aliases with keys.
     * @return aliases with keys
     */
    public String[] getPublicAliases() {
        Set<String> keys = publicKeys.keySet();
        return keys.toArray(new String[keys.size()]);
    }

    /**
     * Returns aliases with private keys.
     * @return aliases with private keys
     */
    public String[] getSecretAliases() {
        Set<String> keys = secretKeys.keySet();
        return keys.toArray(new String[keys.size()]);
    }

    /**
     * Adds a public key.
     *
     * @param alias for the supplied key, must not be null or empty
     * @param key public key to be associated with alias, must not be null
     */
    public void add(String alias, PGPPublicKeyRing key) {
        Assert.isValidString(alias);
        Assert.notNull(key);
        publicKeys.put(alias, key);
    }

    /**
     * Adds a private key.
     *
     * @param alias for the supplied key, must not be null or empty
     * @param key private key to be associated with alias
     */
    public void add(String alias, PGPSecretKeyRing key) {
        Assert.isValidString(alias);
        Assert.notNull(key);
        secretKeys.put(alias, key);
    }

    /**
     * Returns the PGPPublicKeyRing associated with alias. If no public key is found, the private keys are consulted. If
     * a matching private key is found, the public key is obtained from it.
     *
     * @param alias to find the public key for
     * @return public key for alias, or null if none was found
     */
    public PGPPublicKeyRing findPublicKey(String alias) {
        final PGPPublicKeyRing publicKey = publicKeys.get(alias);
        if (publicKey != null) {
            return publicKey;
        }
        PGPSecretKeyRing secretKey = findSecretKey(alias);
        if (secretKey == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            secretKey.getPublicKey().encode(stream);
            return new PGPPublicKeyRing(stream.toByteArray(), new JcaKeyFingerprintCalculator());
        } catch (IOException e) {
            Logger.getLogger(LOGGER_NAME)
                .log(Level.WARNING, ENCODE_WARNING, e);
            return null;
        }
    }

    /**
     * Returns the encryption key (or the first if more than one is present) associated with alias, or null if no
     * encryption key was found.
     * @param alias Alias to find encryption key for
     * @return the encryption key (or the first if more than one is present) or null if no encryption key was found
     */
    public PGPPublicKey findEncryptionKey(String alias) {
        PGPPublicKey encryptionKey;
        PGPPublicKeyRing keyRing = publicKeys.get(alias);
        if (keyRing != null) {
            Iterator keys = keyRing.getPublicKeys();
            while (keys.hasNext()) {
                PGPPublicKey next = (PGPPublicKey) keys.next();
                if (next.isEncryptionKey()) {
                    return next;
                }
            }
        }
        PGPSecretKeyRing secretKeyRing = findSecretKey(alias);
        if (secretKeyRing == null) {
            return null;
        }
        Iterator secrets = secretKeyRing.getSecretKeys();
        while (secrets.hasNext()) {
            PGPSecretKey pgpSecretKey = (PGPSecretKey) secrets.next();
            PGPPublicKey pgpPublicKey = pgpSecretKey.getPublicKey();
            if (pgpPublicKey.isEncryptionKey()) {
                return pgpPublicKey;
            }
        }
        encryptionKey = null;
        return encryptionKey;
    }

    /**
     * Returns the private key associated with the supplied alias, or null if not found.
     * @param alias the private key alias
     * @return the private key associated with the supplied alias, or null if not found.
     */
    public PGPSecretKeyRing findSecretKey(String alias) {
        return secretKeys.get(alias);
    }

    /**
     * Returns the private signing key associated with alias (if multiple, the first is returned) . If the alias is not
     * found null is returned.
     * @param alias to find the private signing key for
     * @return the private signing key (or the first if more than one is present) or null if no signing key was found
     */
    public PGPSecretKey findSigningKey(String alias) {
        PGPSecretKey keyToUse;
        PGPSecretKeyRing keyRing = findSecretKey(alias);
        if (keyRing == null) {
            return null;
        }
        Iterator keys = keyRing.getSecretKeys();
        while (keys.hasNext()) {
            PGPSecretKey key = (PGPSecretKey) keys.next();
            if (key.isSigningKey()) {
                return key;
            }
        }
        keyToUse = null;
        return keyToUse;
    }

    /**
     * Returns this keystore as a String.
     * @return this keystore as a String
     */
    @Override
    public String toString() {
        return TO_STRING_PREFIX + ArrayUtils2.toString(getPublicAliases()) + TO_STRING_SEPARATOR + ArrayUtils2.toString(getSecretAliases()) + '}';
    }

    /**
     * Restores a string literal masked with a repeating five-value XOR key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
