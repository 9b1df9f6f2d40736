package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.ByteArrays;
import com.elrorio.util.Parameters;

public class Signature {
    
    public final String identifier;
    public final byte[] blob;
    
    public Signature(String identifier, byte[] blob) {
        Parameters.assertNotNull(identifier);
        this.identifier = identifier;
        Parameters.assertNotNull(blob);
        this.blob = blob;
    }
    
    @Override
    public String toString() {
        return new StringBuilder().append(labels[1]).append(identifier).append('\'')
                .append(labels[0]).append(ByteArrays.toString(blob)).append('}')
                .toString();
    }
    
    private static final String[] labels;
    
    // Decodes the label table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0007';
        int position = -1;
        int key = 42;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}
