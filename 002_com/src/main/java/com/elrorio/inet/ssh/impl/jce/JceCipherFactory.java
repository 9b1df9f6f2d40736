/*
 * Builds JCE-backed ciphers for one configured transformation. The constructor checks and stores
 * the transformation, the key and block lengths and an optional provider. Each create call passes
 * these, with the caller's key and IV, to JceCipher in encrypt or decrypt mode.
 */
package com.elrorio.inet.ssh.impl.jce;

import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.util.Assert;

public final class JceCipherFactory implements CipherFactory {
    private final String provider;
    private final String jceType;
    private final int keyLength;
    private final int blockLength;

    public JceCipherFactory(String jceType, String provider, int keyLength, int blockLength) {
        this.provider = provider;
        Assert.isValidString(jceType);
        this.jceType = jceType;
        // Both lengths must be positive; they are only reported back, and neither is checked
        // against the key or IV given later.
        Assert.greater(keyLength, 0L, "bad value");
        this.keyLength = keyLength;
        Assert.greater(blockLength, 0L, "bad value");
        this.blockLength = blockLength;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public int getBlockLength() {
        return blockLength;
    }

    public Cipher createEncipher(byte[] key, byte[] iv) {
        return JceCipher.createEncipher(jceType, provider, key, iv);
    }

    public Cipher createDecipher(byte[] key, byte[] iv) {
        return JceCipher.createDecipher(jceType, provider, key, iv);
    }
}
