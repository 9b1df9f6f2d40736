package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TelnetOption implements Cloneable {
    protected int optionCode = -1;
    private static final String[] optionNames;

    static {
        String[] decoded = new String[27];
        int index = 0;

        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (26 ^ mask(j)));
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            break;
        }

        packed = "";
        packedLength = "".length();
        partLength = '\u000e';
        offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (111 ^ mask(j)));
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            break;
        }

        // names indexed by option code
        optionNames = new String[256];
        optionNames[0] = new String(decoded[6]);
        optionNames[1] = new String(decoded[26]);
        optionNames[3] = new String(decoded[11]);
        optionNames[5] = new String(decoded[9]);
        optionNames[6] = new String(decoded[21]);
        optionNames[7] = new String(decoded[24]);
        optionNames[17] = new String(decoded[3]);
        optionNames[18] = new String(decoded[15]);
        optionNames[19] = new String(decoded[14]);
        optionNames[21] = new String(decoded[0]);
        optionNames[22] = new String(decoded[23]);
        optionNames[23] = new String(decoded[1]);
        optionNames[24] = new String(decoded[4]);
        optionNames[25] = new String(decoded[5]);
        optionNames[26] = new String(decoded[12]);
        optionNames[27] = new String(decoded[13]);
        optionNames[28] = new String(decoded[16]);
        optionNames[29] = new String(decoded[10]);
        optionNames[30] = new String(decoded[20]);
        optionNames[31] = new String(decoded[17]);
        optionNames[32] = new String(decoded[25]);
        optionNames[33] = new String(decoded[18]);
        optionNames[34] = new String(decoded[2]);
        optionNames[35] = new String(decoded[19]);
        optionNames[36] = new String(decoded[22]);
        optionNames[37] = new String(decoded[7]);
        optionNames[39] = new String(decoded[8]);
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 86;
            case 1:
                return 74;
            case 2:
                return 78;
            case 3:
                return 123;
            case 4:
                return 82;
            case 5:
                return 107;
            default:
                return 114;
        }
    }

    protected TelnetOption() {}

    public TelnetOption(int optionCode) {
        this.optionCode = optionCode;
    }

    public int getOptionCode() {
        return this.optionCode;
    }

    public void writeSubnegotiation(OutputStream stream) throws IOException {
    }

    public void readSubnegotiation(InputStream stream) throws IOException {
    }

    public String getOptionName() {
        return optionNames[this.optionCode];
    }
}
