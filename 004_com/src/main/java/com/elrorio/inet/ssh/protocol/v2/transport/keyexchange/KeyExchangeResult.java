package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.Digest;
import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;

import java.security.PublicKey;
import java.util.Arrays;

public class KeyExchangeResult {
    
    public final Digest hash;

    public final byte[] sharedSecret;

    public final byte[] exchangeHash;

    public final PublicKey hostKey;

    private static final String[] strings = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    public KeyExchangeResult(Digest hash, byte[] sharedSecret, byte[] exchangeHash, PublicKey hostKey) {
        Preconditions2.checkNotNull(hash);
        this.hash = hash;
        
        Preconditions2.checkNotNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        
        Preconditions2.checkNotNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        
        this.hostKey = hostKey;
    }

    public KeyFactory asKeyFactory(byte[] sessionId) {
        return new KeyFactory(hash, sharedSecret, exchangeHash, sessionId);
    }

    @Override
    public String toString() {
        return 
            strings[2] + 
            hash + 
            strings[3] + 
            Arrays.toString(exchangeHash) + 
            strings[1] + 
            hostKey + 
            '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
