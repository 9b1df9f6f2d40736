package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.AbstractEvent;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class PassphraseKey implements KeySource {
    private static final String ALGORITHM;
    private static final int DIGEST_LENGTH = 20;
    private static final String CHARSET;
    private final byte[] passphraseBytes;

    public PassphraseKey(String passphrase) {
        Assert.notNull(passphrase);

        try {
            this.passphraseBytes = passphrase.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String getPassphrase() {
        try {
            return new String(this.passphraseBytes, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public Key createKey(String algorithm, int length) {
        boolean flag = PemKeyDecoder.debugFlag;
        SecretKeySpec spec;

        try {
            MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
            byte[] keyBytes = new byte[this.roundUpToDigestLength(length)];
            ByteSink2 counter = new ByteSink2();
            Sequence sequence = new Sequence(0L, 2147483647L);

            // Each 20-byte block is the digest of a running counter followed by the passphrase.
            for(int offset = 0; offset <= keyBytes.length - 20; offset += 20) {
                counter.writeInt((int)sequence.nextValue());
                digest.update(counter.drain());
                digest.update(this.passphraseBytes);
                System.arraycopy(digest.digest(), 0, keyBytes, offset, 20);
                if(flag) {
                    break;
                }
            }

            spec = new SecretKeySpec(keyBytes, 0, length, algorithm);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }

        if(AbstractEvent.pendingIfSwap) {
            PemKeyDecoder.debugFlag = !flag;
        }

        return spec;
    }

    public byte[] randomBytes(int length) {
        Assert.greater((long)length, 0L, strings);
        return new byte[length];
    }

    private int roundUpToDigestLength(int length) {
        int rounded = length > 20?length:20;
        int remainder = rounded % 20;
        if(remainder != 0) {
            rounded += 20 - remainder;
        }

        return rounded;
    }

    // XOR-decodes the characters with a five-value key.
    private static String unscramble(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            byte key;
            switch(i % 5) {
            case 0:
                key = 7;
                break;
            case 1:
                key = 127;
                break;
            case 2:
                key = 121;
                break;
            case 3:
                key = 51;
                break;
            default:
                key = 104;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] scramble(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 104);
        }

        return chars;
    }

    static {
        ALGORITHM = unscramble(scramble(""));
        CHARSET = unscramble(scramble(""));
    }

    private static final String strings = unscramble(scramble(""));
}
