package com.elrorio.util.keystore;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.GeneralName;

/**
 * Subject alternative name entry used for certificate generation.
 */
public class KeyStoreAltName {

    public static KeyStoreAltName rfc822Name(final String value) {
        return new KeyStoreAltName(GeneralName.rfc822Name, value);
    }

    public static KeyStoreAltName dnsName(final String value) {
        return new KeyStoreAltName(GeneralName.dNSName, value);
    }

    public static KeyStoreAltName ipAddress(final String value) {
        return new KeyStoreAltName(GeneralName.iPAddress, value);
    }

    public static KeyStoreAltName[] parseAll(final String[] values) throws Exception {
        final List l = new ArrayList(values.length);

        for (String line : values) {
            if (line.matches(strings[1])) {
                l.add(rfc822Name(line));
            }
            else if (line.matches(strings[7])) {
                l.add(dnsName(line));
            }
            else if (line.matches(strings[0])) {
                l.add(ipAddress(line));
            }
            else {
                throw new Exception(String.format(strings[3], line));
            }
        }

        return (KeyStoreAltName[]) l.toArray(new KeyStoreAltName[]{});
    }

    public final int type;
    public final String value;

    public KeyStoreAltName(final int type, final String value) {
        this.type = type;
        this.value = value;
    }

    public GeneralName toGeneralName() {
        return new GeneralName(type, value);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(); return builder.append(strings[2]).append(type).append(strings[8]).append(value).append('\'').append('}').toString();
    }

    private static final String tagPrefix;private static final String tagSuffix;private static final String tagName;private static final String[] strings;

    // Decodes the packed string table: two packed blocks of length-prefixed segments,
    // each character XORed with a block key and a position-dependent mask.
    static {final String[] v = new String[9];
        int index = 0;
        String chunk = "";
        int curLen = "".length();
        char code = '\u0501';
        int curPos = -1;
        int key = 125;
        boolean secondBlock = false;

        while (true) {
            curPos++;
            char[] chars = chunk.substring(curPos, curPos + code).toCharArray();

            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }

            v[index++] = (new String(chars)).intern();
            curPos += code;
            if (curPos < curLen) {
                code = chunk.charAt(curPos);
                continue;
            }

            if (secondBlock) {
                break;
            }

            secondBlock = true;
            chunk = "";
            curLen = "".length();
            code = 'k';
            curPos = -1;
            key = 79;
        }

        strings = v;
        tagName = strings[4];
        tagPrefix = strings[6];
        tagSuffix = strings[5];
    }
}
