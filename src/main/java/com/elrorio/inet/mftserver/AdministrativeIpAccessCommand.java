package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;

public class AdministrativeIpAccessCommand {

    public final AdministrativeIpAccessApplication.Action action;
    public final String address;
    private static final String[] labels;

    @Override
    public String toString() {
        return labels[0] + action + labels[1] + address + '\'' + '}';
    }

    public AdministrativeIpAccessCommand(AdministrativeIpAccessApplication.Action action, String address) {
        Parameters.assertNotNull(action);
        this.action = action;
        this.address = address;
    }

    static {
        // decodes the packed label table: length-prefixed chunks, each XOR-masked
        String[] decoded = new String[2];
        int idx = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        int xorKey = 109;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (xorKey ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[idx++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}
