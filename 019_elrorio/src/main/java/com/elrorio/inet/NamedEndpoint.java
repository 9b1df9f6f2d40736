package com.elrorio.inet;

import com.elrorio.util.Preconditions;

import java.net.Inet4Address;

public class NamedEndpoint extends EndpointBase {

    public NamedEndpoint(int port, Inet4Address address, String name) {
        super(port, address, name);
    }

    public String toString() {
        String tag = AddressedEndpoint.getTag();
        StringBuilder sb = new StringBuilder();
        sb.append(NamedEndpoint.labels[1]).append(super.port);
        sb.append(NamedEndpoint.labels[0]).append(super.address);
        sb.append(NamedEndpoint.labels[2]).append(super.name);
        sb.append('\'').append('}');
        String result = sb.toString();
        if (tag != null) {
            Preconditions.setEnabled(Preconditions.isDisabled());
        }
        return result;
    }

    private static final String[] labels;

    // de-obfuscates the packed string constants
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 42;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 115;
                        break;
                    case 4:
                        key = 87;
                        break;
                    case 5:
                        key = 113;
                        break;
                    default:
                        key = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (39 ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = strings;
    }
}
