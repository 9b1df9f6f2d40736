package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.crypto.Digest;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;
import com.elrorio.util.FtpEventListener;

import java.security.PublicKey;
import java.util.Arrays;

public class KeyExchangeResult {

    public final Digest hash;
    public final byte[] sharedSecret;
    public final byte[] exchangeHash;
    public final PublicKey hostKey;

    public KeyExchangeResult(Digest hash, byte[] sharedSecret, byte[] exchangeHash, PublicKey hostKey) {
        FtpEventListener.checkNotNull(hash);
        this.hash = hash;
        FtpEventListener.checkNotNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        FtpEventListener.checkNotNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        this.hostKey = hostKey;
    }

    public KeyFactory asKeyFactory(byte[] sessionId) {
        return new KeyFactory(hash, sharedSecret, exchangeHash, sessionId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(toStringLabels[0]).append(hash);
        sb.append(toStringLabels[1]).append(Arrays.toString(exchangeHash));
        sb.append(toStringLabels[2]).append(hostKey);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] toStringLabels;

    // Decodes the obfuscated string table: length-prefixed segments from two packed blocks, each with its own key.
    static {
        String[] labels = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 24;
        int position = -1;
        int key = 95;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            labels[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 10;
            position = -1;
            key = 100;
            secondBlock = true;
        }
        toStringLabels = labels;
    }
}
