package com.elrorio.inet;

import com.elrorio.util.keystore.KeyPairRecord;

class UnsupportedKeyPairSigner implements KeyPairSigner {

    private static final String[] strings;

    static {
        // Decodes the class's string table.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0016';
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int pos = 0;
            // a part of at most one character is decoded before its length is checked
            boolean checkLength = chars.length > 1;
            while (!checkLength || pos < chars.length) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (2 ^ mask));
                pos++;
                checkLength = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    @Override
    public SignedPayload sign(SignedPayload payload) throws InetClientException {
        throw new InetClientException(strings[1]);
    }

    @Override
    public SignedPayload sign(SignedPayload payload, KeyPairRecord keyPair) throws InetClientException {
        throw new InetClientException(strings[0]);
    }

    @Override
    public ExtendedSignedRecord sign(ExtendedSignedRecord record) throws InetClientException {
        throw new InetClientException(strings[0]);
    }

    @Override
    public ExtendedSignedRecord sign(ExtendedSignedRecord record, KeyPairRecord keyPair) throws InetClientException {
        throw new InetClientException(strings[0]);
    }
}
