package com.elrorio.pgp;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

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
 * Stores OpenPGP keys in memory. Both public and private keys are supported.
 * <p/>
 * Public key retrieval will first search the public keyrings and if the key is not
 * found attempt to find the key in the secret keyrings. If a matching secret key is
 * found, the public key from the same keyring pair is extracted and returned, the rest
 * of the keyring is ignored.
 */
@SourceMarker
public class PgpKeystore {

    private Map<String, PGPPublicKeyRing> publicKeys;
    private Map<String, PGPSecretKeyRing> secretKeys;

    /**
     * Creates a new instance and populates it with specified keys. Each key must be
     * associated with an alias, which is used as an identifier for the key pair.
     *
     * @param publicKeys  map containing public keyrings
     * @param secretKeys  map containing secret keyrings
     */
    public PgpKeystore(Map<String, PGPPublicKeyRing> publicKeys, Map<String, PGPSecretKeyRing> secretKeys) {
        Assert.notNull(publicKeys);
        this.publicKeys = publicKeys;
        Assert.notNull(secretKeys);
        this.secretKeys = secretKeys;
    }

    /**
     * Creates an empty keystore. Each key added must be associated with an alias, which
     * is used as an identifier for the key pair.
     */
    public PgpKeystore() {
        this(new HashMap<String, PGPPublicKeyRing>(), new HashMap<String, PGPSecretKeyRing>());
    }

    /**
     * Gets registered public key rings.
     */
    public Map<String, PGPPublicKeyRing> getPublicKeys() {
        return publicKeys;
    }

    /**
     * Registers public keyrings with this keystore.
     *
     * @param publicKeys  map containing public keyrings
     */
    public void setPublicKeys(Map<String, PGPPublicKeyRing> publicKeys) {
        Assert.notNull(publicKeys);
        this.publicKeys = publicKeys;
    }

    /**
     * Gets registered private key rings.
     */
    public Map<String, PGPSecretKeyRing> getSecretKeys() {
        return secretKeys;
    }

    /**
     * Registers private keyrings with this keystore.
     *
     * @param secretKeys  map containing private keyrings
     */
    public void setSecretKeys(Map<String, PGPSecretKeyRing> secretKeys) {
        Assert.notNull(secretKeys);
        this.secretKeys = secretKeys;
    }

    /**
     * Gets registered public key rings aliases.
     */
    public String[] getPublicAliases() {
        Set<String> aliases = publicKeys.keySet();
        return aliases.toArray(new String[aliases.size()]);
    }

    /**
     * Gets registered private key rings aliases.
     */
    public String[] getSecretAliases() {
        Set<String> aliases = secretKeys.keySet();
        return aliases.toArray(new String[aliases.size()]);
    }

    /**
     * Registers public key ring with this keystore.
     *
     * @param alias  keyring identifier
     * @param keyRing  keyring
     * @see Assert#isValidString(String)
     */
    public void add(String alias, PGPPublicKeyRing keyRing) {
        Assert.isValidString(alias);
        Assert.notNull(keyRing);
        publicKeys.put(alias, keyRing);
    }

    /**
     * Registers private key ring with this keystore.
     *
     * @param alias  keyring identifier
     * @param keyRing  keyring
     * @see Assert#isValidString(String)
     */
    public void add(String alias, PGPSecretKeyRing keyRing) {
        Assert.isValidString(alias);
        Assert.notNull(keyRing);
        secretKeys.put(alias, keyRing);
    }

    /**
     * Finds a keyring with the specified alias.
     * <p/>
     * This function will first search the keystore's public key rings and then if a
     * matching key pair is not found, it will attempt to find the public key in private
     * keystore. If the matching key pair is found, the public key from it will be
     * returned as a public key ring.
     *
     * @param alias  alias whose public keyring is to be returned
     * @return the keyring for the given alias or null if alias does not exist or alias
     * points to a secret key but cannot extract the public key
     */
    @SuppressWarnings({"unchecked"})
    public PGPPublicKeyRing findPublicKey(String alias) {
        PGPPublicKeyRing publicKey = publicKeys.get(alias);
        if (publicKey != null) {
            return publicKey;
        }

        PGPSecretKeyRing secretKey = findSecretKey(alias);
        if (secretKey == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            secretKey.getPublicKey().encode(out);
            return new PGPPublicKeyRing(out.toByteArray(), new JcaKeyFingerprintCalculator());
        } catch (IOException e) {
            String[] messages = PgpKeystore.messages;
            Logger.getLogger(messages[3]).log(Level.WARNING, messages[1], e);
            return null;
        }
    }

    /**
     * Finds an encryption key in a keyring chain for the given alias.
     * <p/>
     * This function will first search the keystore's public key rings and then if a
     * matching public key is not found, it will attempt to find the public
     * key in the private keyrings.
     *
     * @param alias  alias whose encryption key is to be returned
     * @return the first encryption key for the given alias or null if alias does not
     * exist, does not point to a keyring chain or the keyring chain does not contain any
     * encryption keys
     */
    public PGPPublicKey findEncryptionKey(String alias) {
        int state = PgpKeystore.checkFlag();
        PGPPublicKeyRing keyRing = publicKeys.get(alias);
        if (keyRing != null) {
            Iterator<PGPPublicKey> keys = keyRing.getPublicKeys();
            while (keys.hasNext()) {
                PGPPublicKey key = keys.next();
                if (key.isEncryptionKey()) {
                    return key;
                }
                if (state != 0) {
                    break;
                }
            }
        }

        PGPSecretKeyRing secretKeyRing = findSecretKey(alias);
        if (secretKeyRing == null) {
            return null;
        }

        Iterator<?> secretKeys = secretKeyRing.getSecretKeys();
        PGPPublicKey publicKey;
        while (secretKeys.hasNext()) {
            publicKey = ((PGPSecretKey)secretKeys.next()).getPublicKey();
            if (publicKey.isEncryptionKey()) {
                return publicKey;
            }
            if (state != 0) {
                break;
            }
        }

        if (Parameters.getSharedState() != null) {
            state++;
            PgpKeystore.setFlag(state);
        }
        return null;
    }

    /**
     * Finds a keyring with the specified alias.
     *
     * @param alias  alias whose private keyring chain is to be returned
     * @return the private keyring chain for the given alias or null if alias does not
     * exist
     */
    public PGPSecretKeyRing findSecretKey(String alias) {
        return secretKeys.get(alias);
    }

    /**
     * Finds a signing key for a keyring registered with the given alias.
     *
     * @param alias  alias whose private signing key is to be returned
     * @return the signing key for the given alias or null if alias does not exist, does
     * not point to a private keyring chain or the keyring chain does not contain any
     * signing keys
     */
    @SuppressWarnings({"unchecked"})
    public PGPSecretKey findSigningKey(String alias) {
        int state = PgpKeystore.checkFlag();
        PGPSecretKeyRing keyRing = findSecretKey(alias);
        if (keyRing == null) {
            return null;
        }

        for (Iterator<PGPSecretKey> keys = keyRing.getSecretKeys(); keys.hasNext(); ) {
            PGPSecretKey key = keys.next();
            if (key.isSigningKey()) {
                return key;
            }
            if (state != 0) {
                break;
            }
        }
        return null;
    }

    /**
     * Gets a string representation of this keystore, listing all key aliases registered
     * with this store.
     */
    @Override
    public String toString() {
        int state = PgpKeystore.checkFlag();
        String[] messages = PgpKeystore.messages;
        String string = new StringBuilder().append(messages[2]).append(ArrayUtils.toString(getPublicAliases())).append(messages[0])
            .append(ArrayUtils.toString(getSecretAliases())).append('}').toString();
        if (state != 0) {
            Parameters.setSharedState(new int[3]);
        }
        return string;
    }

    public static void setFlag(int value) {
        flag = value;
    }

    public static int getFlag() {
        return flag;
    }

    /**
     * Returns 78 while the shared flag is zero, otherwise 0.
     */
    public static int checkFlag() {
        int result;
        if (PgpKeystore.getFlag() == 0) {
            result = 78;
        }
        else {
            result = 0;
        }
        return result;
    }

    private static int flag = 19;

    private static final String[] messages;
    static {
        // Decodes the obfuscated message table: each block is a run of segments, each
        // segment prefixed by its length and XOR-ed with the block key and a position mask.
        String[] decoded = new String[4];
        int messageIndex = 0;

        String message = "";
        int messageLength = "".length();
        int seed = 13;
        int offset = 111;
        int charIndex = -1;
        boolean lastBlock = false;
        while (true) {
            charIndex++;
            char[] characters = message.substring(charIndex, charIndex + seed).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 80;
                }
                characters[i] = (char) (characters[i] ^ (offset ^ mask));
                i++;
            } while (i < characters.length);
            decoded[messageIndex++] = new String(characters).intern();
            charIndex += seed;
            if (charIndex < messageLength) {
                seed = message.charAt(charIndex);
                continue;
            }
            if (lastBlock) {
                break;
            }
            message = "";
            messageLength = "".length();
            seed = 24;
            offset = 63;
            charIndex = -1;
            lastBlock = true;
        }
        messages = decoded;
    }
}
