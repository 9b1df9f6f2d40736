package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

public class Null extends DnsRecord {

    private byte nullData[];
    private String text;


    protected void decode(DnsInputStream in)
            throws IOException {
        nullData = new byte[in.available()];
        in.read(nullData);

        text = new String(nullData, xorString(""));
    }

    public byte[] getNullData() {
        byte nullDataCopy[] = new byte[nullData.length];
        System.arraycopy(nullData, 0, nullDataCopy, 0, nullData.length);
        return nullDataCopy;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getRecordName()).append(xorString(""));
        sb.append(text);
        sb.append(']');
        return sb.toString();
    }

    private static String xorString(String s) {
        char c[] = s.toCharArray();

        int i = 0;
        for (int length = c.length; i < length; i++) {
            c[i] ^= ((i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 37 : 65) : 65) : 63) : 61);
        }
        s = new String(c);
        return s;
    }


}
