package com.elrorio.inet;

import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.inet.crypto.CryptoException;

final class UnsupportedCryptoEngine implements CryptoEngine {

    private static final String[] messages;

    static {
        // the messages are stored obfuscated and decoded once
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int start = 0;
        int pieceLength = 22;
        while (true) {
            char[] chars = packed.substring(start, start + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (11 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            start += pieceLength;
            if (start >= packed.length()) {
                break;
            }
            pieceLength = packed.charAt(start);
            start++;
        }
        messages = decoded;
    }

    @Override
    public KeyRecordMessage transform(KeyRecordMessage message) throws CryptoException {
        throw new CryptoException(messages[0]);
    }

    @Override
    public KeyRecordMessage transformWithKey(KeyRecordMessage message, KeyPairRecord keyPair) throws CryptoException {
        throw new CryptoException(messages[0]);
    }

    @Override
    public ExtendedMessage transformExtended(ExtendedMessage message) throws CryptoException {
        throw new CryptoException(messages[1]);
    }

    @Override
    public ExtendedMessage transformExtendedWithKey(ExtendedMessage message, KeyPairRecord keyPair) throws CryptoException {
        throw new CryptoException(messages[0]);
    }

}
