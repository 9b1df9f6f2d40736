package com.elrorio;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class ObjectIdentifiers {
    public static final ASN1ObjectIdentifier oid0;
    public static final ASN1ObjectIdentifier oid1;
    public static final ASN1ObjectIdentifier oid10;
    public static final ASN1ObjectIdentifier oid11;
    public static final ASN1ObjectIdentifier oid12;
    public static final ASN1ObjectIdentifier oid13;
    public static final ASN1ObjectIdentifier oid14;
    public static final ASN1ObjectIdentifier oid15;
    public static final ASN1ObjectIdentifier oid16;
    public static final ASN1ObjectIdentifier oid17;
    public static final ASN1ObjectIdentifier oid18;
    public static final ASN1ObjectIdentifier oid19;
    public static final ASN1ObjectIdentifier oid2;
    public static final ASN1ObjectIdentifier oid20;
    public static final ASN1ObjectIdentifier oid21;
    public static final ASN1ObjectIdentifier oid22;
    public static final ASN1ObjectIdentifier oid23;
    public static final ASN1ObjectIdentifier oid24;
    public static final ASN1ObjectIdentifier oid25;
    public static final ASN1ObjectIdentifier oid26;
    public static final ASN1ObjectIdentifier oid27;
    public static final ASN1ObjectIdentifier oid28;
    public static final ASN1ObjectIdentifier oid29;
    public static final ASN1ObjectIdentifier oid3;
    public static final ASN1ObjectIdentifier oid30;
    public static final ASN1ObjectIdentifier oid4;
    public static final ASN1ObjectIdentifier oid5;
    public static final ASN1ObjectIdentifier oid6;
    public static final ASN1ObjectIdentifier oid7;
    public static final ASN1ObjectIdentifier oid8;
    public static final ASN1ObjectIdentifier oid9;

    static {
        // Decodes the string table in two parts, each a run of length-prefixed chunks
        String[] decoded = new String[31];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\t';
        int index = -1;
        int key = 47;
        boolean secondPart = false;
        while (true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            decoded[count++] = decodeString(key, decodeChars(chunk));
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            length = "".length();
            chunkLength = '\u0012';
            index = -1;
            key = 77;
        }
        oid22 = new ASN1ObjectIdentifier(decoded[22]);
        oid7 = new ASN1ObjectIdentifier(decoded[7]);
        oid27 = new ASN1ObjectIdentifier(decoded[27]);
        oid20 = new ASN1ObjectIdentifier(decoded[20]);
        oid24 = new ASN1ObjectIdentifier(decoded[24]);
        oid14 = new ASN1ObjectIdentifier(decoded[14]);
        oid2 = new ASN1ObjectIdentifier(decoded[2]);
        oid17 = new ASN1ObjectIdentifier(decoded[17]);
        oid12 = new ASN1ObjectIdentifier(decoded[12]);
        oid16 = new ASN1ObjectIdentifier(decoded[16]);
        oid1 = new ASN1ObjectIdentifier(decoded[1]);
        oid21 = new ASN1ObjectIdentifier(decoded[21]);
        oid5 = new ASN1ObjectIdentifier(decoded[5]);
        oid4 = new ASN1ObjectIdentifier(decoded[4]);
        oid3 = new ASN1ObjectIdentifier(decoded[3]);
        oid18 = new ASN1ObjectIdentifier(decoded[18]);
        oid8 = new ASN1ObjectIdentifier(decoded[8]);
        oid25 = new ASN1ObjectIdentifier(decoded[25]);
        oid9 = new ASN1ObjectIdentifier(decoded[9]);
        oid10 = new ASN1ObjectIdentifier(decoded[10]);
        oid6 = new ASN1ObjectIdentifier(decoded[6]);
        oid28 = new ASN1ObjectIdentifier(decoded[28]);
        oid11 = new ASN1ObjectIdentifier(decoded[11]);
        oid23 = new ASN1ObjectIdentifier(decoded[23]);
        oid15 = new ASN1ObjectIdentifier(decoded[15]);
        oid29 = new ASN1ObjectIdentifier(decoded[29]);
        oid13 = new ASN1ObjectIdentifier(decoded[13]);
        oid19 = new ASN1ObjectIdentifier(decoded[19]);
        oid26 = new ASN1ObjectIdentifier(decoded[26]);
        oid30 = new ASN1ObjectIdentifier(decoded[30]);
        oid0 = new ASN1ObjectIdentifier(decoded[0]);
    }
    
    private ObjectIdentifiers() {
        super();
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 31);
        }
        return chars;
    }

    private static String decodeString(int i, char[] bytes) {
        int size = bytes.length;
        int type = i;

        char key;
        for(int b = 0; size > b; ++b) {
            key = bytes[b];
            int c;
            switch(b % 7) {
                case 1:
                    c = type ^ 42;
                    break;
                case 2:
                    c = type ^ 78;
                    break;
                case 3:
                    c = type ^ 80;
                    break;
                case 4:
                    c = type ^ 74;
                    break;
                case 5:
                    c = type ^ 79;
                    break;
                case 6:
                    c = type ^ 31;
                    break;
                case 0:
                    c = type ^ 82;
                    break;
                default:
                    c = type ^ 31;
            }

            bytes[b] = (char)(key ^ c);
        }

        return (new String(bytes)).intern();
    }
}
