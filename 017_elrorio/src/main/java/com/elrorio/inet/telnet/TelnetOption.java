package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TelnetOption implements Cloneable {
    
    protected int optionCode = -1;

    protected TelnetOption() {
    }

    public TelnetOption(int optionCode) {
        this.optionCode = optionCode;
    }

    public int getOptionCode() {
        return optionCode;
    }

    public void writeSubnegotiation(OutputStream out) throws IOException {
    }

    public void readSubnegotiation(InputStream in) throws IOException {
    }
    private static String[] optionNames = null;

    static {
        optionNames = new String[256];
        optionNames[0] = new String(xorString(""));
        optionNames[1] = new String(xorString(""));
        optionNames[3] = new String(xorString(""));
        optionNames[5] = new String(xorString(""));
        optionNames[6] = new String(xorString(""));
        optionNames[7] = new String(xorString(""));
        optionNames[17] = new String(xorString(""));
        optionNames[18] = new String(xorString(""));
        optionNames[19] = new String(xorString(""));
        optionNames[21] = new String(xorString(""));
        optionNames[22] = new String(xorString(""));
        optionNames[23] = new String(xorString(""));
        optionNames[24] = new String(xorString(""));
        optionNames[25] = new String(xorString(""));
        optionNames[26] = new String(xorString(""));
        optionNames[27] = new String(xorString(""));
        optionNames[28] = new String(xorString(""));
        optionNames[29] = new String(xorString(""));
        optionNames[30] = new String(xorString(""));
        optionNames[31] = new String(xorString(""));
        optionNames[32] = new String(xorString(""));
        optionNames[33] = new String(xorString(""));
        optionNames[34] = new String(xorString(""));
        optionNames[35] = new String(xorString(""));
        optionNames[36] = new String(xorString(""));
        optionNames[37] = new String(xorString(""));
        optionNames[39] = new String(xorString(""));
    }

    public String getOptionName() {
        return optionNames[optionCode];
    }

    private static String xorString(String str) {
        final char[] buf = str.toCharArray();
        final int[] pattern = new int[] { 42, 31, 70, 100, 28 };
        int l = buf.length;

        for (int i = 0; i < l; i++) {
            buf[i] = (char) (buf[i] ^ pattern[i % 5]);
        }
        return new String(buf);
    }
}
