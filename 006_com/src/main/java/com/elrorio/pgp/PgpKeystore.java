package com.elrorio.pgp;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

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

@ApplicationMarker
public class PgpKeystore {

    private Map<String, PGPPublicKeyRing> publicKeys;
    private Map<String, PGPSecretKeyRing> secretKeys;
    private static String keyMaterial;

    public PgpKeystore(Map<String, PGPPublicKeyRing> publicKeys, Map<String, PGPSecretKeyRing> secretKeys) {
        Assert.notNull(publicKeys);
        this.publicKeys = publicKeys;
        Assert.notNull(secretKeys);
        this.secretKeys = secretKeys;
    }

    public PgpKeystore() {
        this(new HashMap<String, PGPPublicKeyRing>(), new HashMap<String, PGPSecretKeyRing>());
    }

    public Map<String, PGPPublicKeyRing> getPublicKeys() {
        return publicKeys;
    }

    public void setPublicKeys(Map<String, PGPPublicKeyRing> publicKeys) {
        Assert.notNull(publicKeys);
        this.publicKeys = publicKeys;
    }

    public Map<String, PGPSecretKeyRing> getSecretKeys() {
        return secretKeys;
    }

    public void setSecretKeys(Map<String, PGPSecretKeyRing> secretKeys) {
        Assert.notNull(secretKeys);
        this.secretKeys = secretKeys;
    }

    public String[] getPublicAliases() {
        Set<String> keySet = publicKeys.keySet();
        return keySet.toArray(new String[keySet.size()]);
    }

    public String[] getSecretAliases() {
        Set<String> keySet = secretKeys.keySet();
        return keySet.toArray(new String[keySet.size()]);
    }

    public void add(String alias, PGPPublicKeyRing publicKeyRing) {
        Assert.isValidString(alias);
        Assert.notNull(publicKeyRing);
        publicKeys.put(alias, publicKeyRing);
    }

    public void add(String alias, PGPSecretKeyRing secretKeyRing) {
        Assert.isValidString(alias);
        Assert.notNull(secretKeyRing);
        secretKeys.put(alias, secretKeyRing);
    }

    public PGPPublicKeyRing findPublicKey(String alias) {
        PGPPublicKeyRing publicKeyRing = publicKeys.get(alias);
        if (publicKeyRing != null) {
            return publicKeyRing;
        }
        PGPSecretKeyRing secretKeyRing = findSecretKey(alias);
        if (secretKeyRing == null) {
            return null;
        }
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            secretKeyRing.getPublicKey().encode(output);
            return new PGPPublicKeyRing(output.toByteArray(), new JcaKeyFingerprintCalculator());
        } catch (IOException e) {
            Logger.getLogger(decodedStrings[0]).log(Level.WARNING, decodedStrings[2], e);
        }
        return null;
    }

    public PGPPublicKey findEncryptionKey(String alias) {
        String keyMaterial = getKeyMaterial();
        PGPPublicKeyRing publicKeyRing = publicKeys.get(alias);
        if (publicKeyRing != null) {
            Iterator<PGPPublicKey> iterator = publicKeyRing.getPublicKeys();
            while (iterator.hasNext()) {
                PGPPublicKey publicKey = iterator.next();
                if (publicKey.isEncryptionKey()) {
                    return publicKey;
                }
                if (keyMaterial == null) {
                    break;
                }
            }
        }
        PGPSecretKeyRing secretKeyRing = findSecretKey(alias);
        if (secretKeyRing == null) {
            return null;
        }
        Iterator<PGPSecretKey> iterator = secretKeyRing.getSecretKeys();
        while (iterator.hasNext()) {
            PGPSecretKey secretKey = iterator.next();
            PGPPublicKey publicKey = secretKey.getPublicKey();
            if (publicKey.isEncryptionKey()) {
                return publicKey;
            }
            if (keyMaterial == null) {
                break;
            }
        }
        if (Parameters.getState() != null) {
            setKeyMaterial("");
        }
        return null;
    }

    public PGPSecretKeyRing findSecretKey(String alias) {
        return secretKeys.get(alias);
    }

    public PGPSecretKey findSigningKey(String alias) {
        String keyMaterial = getKeyMaterial();
        PGPSecretKeyRing secretKeyRing = findSecretKey(alias);
        if (secretKeyRing == null) {
            return null;
        }
        Iterator<PGPSecretKey> iterator = secretKeyRing.getSecretKeys();
        while (iterator.hasNext()) {
            PGPSecretKey secretKey = iterator.next();
            if (secretKey.isSigningKey()) {
                return secretKey;
            }
            if (keyMaterial == null) {
                break;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        String keyMaterial = getKeyMaterial();
        StringBuilder var = new StringBuilder();
        String rando = var.append(decodedStrings[1])
                .append(ArrayUtils.arrayToString(getPublicAliases()))
                .append(decodedStrings[3])
                .append(ArrayUtils.arrayToString(getSecretAliases()))
                .append('}').toString();
        if (keyMaterial == null) {
            int[] dc = {0,0,0,0};
            Parameters.setState(dc);
        }
        return rando;
    }

    public static void setKeyMaterial(String keyMaterial) {
        PgpKeystore.keyMaterial = keyMaterial;
    }

    public static String getKeyMaterial() {
        return keyMaterial;
    }

    private static final String[] decodedStrings = decodeStrings();

    // Decodes the class's encoded string constants: each encoded string holds length-prefixed chunks,
    // each chunk xor-masked with its own key.
    private static String[] decodeStrings() {
        String[] result = new String[4];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\n';
        int position = -1;
        int key = 27;
        boolean second = false;
        setKeyMaterial("");

        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            result[count++] = decodeChunk(chunk, key);
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (second) {
                return result;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = ' ';
            position = -1;
            key = 107;
            second = true;
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int j = 0;
        do {
            chars[j] = (char) (chars[j] ^ (key ^ xorMask(j)));
            j++;
        } while (j < chars.length);
        return new String(chars).intern();
    }

    private static int xorMask(int index) {
        switch (index % 7) {
            case 0:
                return 60;
            case 1:
                return 58;
            case 2:
                return 90;
            case 3:
                return 23;
            case 4:
                return 121;
            case 5:
                return 94;
            default:
                return 41;
        }
    }

}
