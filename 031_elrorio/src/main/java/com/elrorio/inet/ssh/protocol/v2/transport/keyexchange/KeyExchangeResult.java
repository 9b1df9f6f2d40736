package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.HashFunction;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;

import java.security.PublicKey;
import java.util.Arrays;

/**
 * Represents the result of a key exchange algorithm.
 *
 */
public class KeyExchangeResult {
    private static final String[] strings = {decodeString(decodeChars(""))
            , decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};



    public final HashFunction hash;
    public final byte[] sharedSecret;
    public final byte[] exchangeHash;
    public final PublicKey hostKey;

    /**
     * Creates an instance.
     * @param hash the hash to use
     * @param sharedSecret the shared secret
     * @param exchangeHash the exchange hash
     * @param hostKey the host key, may be null
     */
    public KeyExchangeResult(HashFunction hash, byte[] sharedSecret, byte[] exchangeHash, PublicKey hostKey) {
        Preconditions.checkNotNull(hash);
        this.hash = hash;

        Preconditions.checkNotNull(sharedSecret);
        this.sharedSecret = sharedSecret;

        Preconditions.checkNotNull(exchangeHash);
        this.exchangeHash = exchangeHash;

        this.hostKey = hostKey;
    }

    /**
     * Creates a key factory for this instance.
     * @param sessionId the connection related session id
     * @return the new key factory
     */
    public KeyFactory asKeyFactory(byte[] sessionId) {
        return new KeyFactory(hash, sharedSecret, exchangeHash, sessionId);
    }

    @Override
    public String toString() {
        return strings[1] + hash + strings[3] + Arrays.toString(exchangeHash) + strings[2] + hostKey + '}';
    }

    private static char[] decodeChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 28;
        }
        return arr;
    }

    private static String decodeString(char[] arr) {
        for (int i = 0, l = arr.length; i < l; i++) {
            int m = i % 5;
            char c = arr[i];
            c ^= ((m == 0) ? 87 : (m == 1) ? 104 : (m == 2) ? 115 : (m == 3) ? 80 : 28);
            arr[i] = c;
        }
        return new String(arr).intern();
    }
}
