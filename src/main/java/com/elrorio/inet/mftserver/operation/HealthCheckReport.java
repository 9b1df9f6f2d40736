package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;

import static com.elrorio.util.Parameters.assertNotNull;

@ApplicationMarker
public class HealthCheckReport {

    public String id;
    public long creationDate;
    public KeySuccessFactor[] factors;
    public byte[] htmlData;
    public byte[] actionCenterData;

    private static final String[] decodedStrings;

    public HealthCheckReport(String id, long creationDate, KeySuccessFactor[] factors, byte[] htmlData,
                             byte[] actionCenterData) {
        assertNotNull(id);
        this.id = id;
        this.creationDate = creationDate;
        assertNotNull(factors);
        this.factors = factors;
        assertNotNull(htmlData);
        this.htmlData = htmlData;
        this.actionCenterData = actionCenterData;
    }

    public HealthCheckReport() {
    }

    @Override
    public String toString() {
        return decodedStrings[0] + id + '\'' + decodedStrings[1] + creationDate + decodedStrings[2] + Arrays.toString(factors) + '}';
    }

    static {
        String[] array = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0017';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with 28 and a key chosen by its position
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 20;
                        break;
                    case 2:
                        key = 113;
                        break;
                    case 3:
                        key = 39;
                        break;
                    case 4:
                        key = 82;
                        break;
                    case 5:
                        key = 4;
                        break;
                    default:
                        key = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (28 ^ key));
                index++;
            } while (index < chars.length);
            array[count++] = new String(chars).intern();
            if ((offset += segmentLength) >= encodedLength) {
                break;
            }
            // the next segment's length is stored in the character before it
            segmentLength = encoded.charAt(offset);
        }
        decodedStrings = array;
    }
}
