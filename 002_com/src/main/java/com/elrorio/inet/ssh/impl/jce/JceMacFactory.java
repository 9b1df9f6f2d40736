/*
 * Builds JCE-backed MACs of one configured algorithm. The constructor checks and stores the
 * algorithm name, a positive key length and an optional provider, and create wraps each caller key
 * in a new JceMac.
 */
package com.elrorio.inet.ssh.impl.jce;

import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.util.Assert;

public final class JceMacFactory implements MacFactory {
    private final String provider;
    private final String jceType;
    private final int keyLength;

    public JceMacFactory(String jceType, String provider, int keyLength) {
        this.provider = provider;
        Assert.isValidString(jceType);
        this.jceType = jceType;
        Assert.greater(keyLength, 0L, "bad value");
        this.keyLength = keyLength;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public Mac create(byte[] key) {
        return new JceMac(jceType, provider, key);
    }
}
