package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;
import com.elrorio.sha1.Digest;
import com.elrorio.util.Preconditions;

import java.security.PublicKey;
import java.util.Arrays;

/**
 * {@code KeyExchangeResult} represents the results of a key exchange.
 */
public class KeyExchangeResult {

    public final Digest hash;
    public final byte[] sharedSecret;
    public final byte[] exchangeHash;
    public final PublicKey hostKey;

    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    /**
     * Constructs a new {@code KeyExchangeResult} with the supplied {@code hash}, {@code sharedSecret}, {@code exchangeHash} and {@code hostKey}
     *
     * @param hash         computed {@link Digest}
     * @param sharedSecret array of bytes with shared secret
     * @param exchangeHash array of bytes with exchange hash
     * @param hostKey      server's host key, may be {@code null}
     */
    public KeyExchangeResult(Digest hash, byte[] sharedSecret, byte[] exchangeHash, PublicKey hostKey) {
        Preconditions.checkNotNull(hash);
        this.hash = hash;

        Preconditions.checkNotNull(sharedSecret);
        this.sharedSecret = sharedSecret;

        Preconditions.checkNotNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        this.hostKey = hostKey;
    }

    /**
     * Initializes a KeyFactory from this result.
     *
     * @param sessionID session identifier
     * @return a KeyFactory that can be used to get and initialize keys
     */
    public KeyFactory asKeyFactory(byte[] sessionID) {
        return new KeyFactory(hash, sharedSecret, exchangeHash, sessionID);
    }

    @Override
    public String toString() {
        return strings[0]
                .concat(String.valueOf(hash))
                .concat(strings[1])
                .concat(Arrays.toString(exchangeHash))
                .concat(strings[3])
                .concat(String.valueOf(hostKey))
                + '}';
    }

    /**
     * Restores a string kept in masked form.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
