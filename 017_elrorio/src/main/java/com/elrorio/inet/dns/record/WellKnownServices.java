package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;
import com.elrorio.inet.ssh.types.SshType;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class WellKnownServices extends DnsRecord {

    private int[] address = new int[4];
    private int protocol;
    private byte[] data;

    protected void decode(DnsInputStream in) throws IOException {
        for (int i = 0; i < 4; ++i) {
            address[i] = in.readByte();
        }
        protocol = in.readByte();
        data = new byte[in.available()];
        in.read(data);
    }

    public byte[] getAddress() {
        byte[] byteArray = new byte[4];
        for (int i = 0; i < 4; ++i) {
            byteArray[i] = (byte)address[i];
        }
        return byteArray;
    }

    public InetAddress getInetAddress() throws UnknownHostException {
        return InetAddress.getByName(formatAddress());
    }

    public int getProtocol() {
        return protocol;
    }

    public byte[] getData() {
        byte[] bytes = new byte[data.length];
        System.arraycopy(data, 0, bytes, 0, data.length);
        return bytes;
    }

    private String formatAddress() {
        StringBuffer strbuf = new StringBuffer();
        strbuf.append(address[0]);
        strbuf.append("");
        strbuf.append(address[1]);
        strbuf.append("");
        strbuf.append(address[2]);
        strbuf.append("");
        strbuf.append(address[3]);
        return strbuf.toString();
    }

    public String toString() {
        boolean bl = toggled;
        StringBuffer sb = new StringBuffer();
        // bits of the data, last byte first, most significant bit first
        for (int n = data.length - 1; n >= 0; --n) {
            for (int i = 7; i >= 0; --i) {
                sb.append(data[n] >>> i & 1);
            }
        }
        String result = getRecordName() + decodeLiteral("") + decodeLiteral("") + formatAddress()
                + decodeLiteral("") + protocol + decodeLiteral("") + sb;
        if (SshType.bypassEnabled) {
            DnsRecord.toggled = !bl;
        }
        return result;
    }

    private static String decodeLiteral(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char value = chars[i];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 57;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 87;
                    break;
                }
                case 3: {
                    key = 124;
                    break;
                }
                default: {
                    key = 44;
                }
            }
            chars[i] = (char)(value ^ key);
        }
        return new String(chars);
    }
}
