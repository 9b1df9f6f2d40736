package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.net.InetAddress;

public class AddressPortMessage extends AddressMessage {

    public AddressPortMessage(InetAddress theAddress, int thePort) {
        super(theAddress, thePort);
    }

    @Override
    public String toString() {
        Message3.getMarker();
        String result = labels[0] + address + labels[1] + port + '}';
        if (!Parameters.isFlagClear()) {
            Message3.setMarker("");
        }
        return result;
    }

    private final static String[] labels;

    static {
        // decodes the obfuscated label texts, each prefixed by its length
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = ' ';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (41 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        labels = decoded;
    }
    
}
