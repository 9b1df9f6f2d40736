package com.elrorio.util.keystore;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.GeneralName;

public class AltNameEntry {
    private static final String auxString1;
    private static final String auxString2;
    private static final String auxString3;
    public final int type;
    public final String value;
    private static final String[] templates;

    // Decodes the length-prefixed, XOR-masked string table
    static {
        String[] strings = new String[9];
        int index = 0;
        String blob = "";
        int blobLength = "".length();
        int segmentLength = 'k';
        int position = -1;
        int key = 54;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            strings[index++] = new String(chars).intern();
            if ((position += segmentLength) < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segmentLength = '\u01aa';
            position = -1;
            key = 15;
            secondBlob = true;
        }

        templates = strings;
        auxString3 = templates[3];
        auxString2 = templates[6];
        auxString1 = templates[7];
    }

    public static AltNameEntry email(String email) {
        return new AltNameEntry(GeneralName.rfc822Name,email);
    }

    public static AltNameEntry dnsName(String dnsName) {
        return new AltNameEntry(GeneralName.dNSName,dnsName);
    }

    public static AltNameEntry ipAddress(String ipAddress) {
        return new AltNameEntry(GeneralName.iPAddress,ipAddress);
    }

    public static AltNameEntry[] parseAll(String[] entries) throws Exception {
        List<AltNameEntry> r = new ArrayList<>(entries.length);
        for(String entry:entries) {
            if (entry.matches(templates[2])) {
                r.add(new AltNameEntry(GeneralName.rfc822Name,entry));
            } else if (entry.matches(templates[0])) {
                r.add(new AltNameEntry(GeneralName.dNSName,entry));
            } else if (entry.matches(templates[5])) {
                r.add(new AltNameEntry(GeneralName.iPAddress,entry));
            } else {
                throw new Exception(String.format(templates[1],entry));
            }
        }
        return r.toArray(new AltNameEntry[0]);
    }

    public AltNameEntry(int type,String value) {
        this.type = type;
        this.value = value;
    }

    public GeneralName toGeneralName() {
        return new GeneralName(type,value);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(templates[4])
                .append(type)
                .append(templates[8])
                .append(value)
                .append('\'')
                .append('}')
                .toString();
    }
}
