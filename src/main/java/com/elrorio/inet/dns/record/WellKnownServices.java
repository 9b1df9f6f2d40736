package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 *  This class represents the well-known services record in DNS.
 */
public class WellKnownServices extends DnsRecord {
    private int[] address = new int[4];
    private int protocol;
    private byte[] data;

    /**
     *  Decode information off the resource stream for this record.
     *  @param in        the stream from which to read the information on this record.
     */
    protected void decode(DnsInputStream in) throws IOException {
        for(int i = 0;i < 4;i++)
            address[i] = in.readByte();

        protocol = in.readByte();

        data = new byte[in.available()];
        in.read(data);
    }

    /**
     *  Return the address associated with this entry.
     *  @return address IP address.
     */
    public byte[] getAddress() {
        byte[] result = new byte[4];

        for(int i = 0;i < 4;i++)
            result[i] = (byte)address[i];

        return(result);
    }

    /**
     *  Return this record's address as an <code>InetAddress</code>.
     *  @return InetAddress for this record's IP address.
     */
    public InetAddress getInetAddress() throws UnknownHostException {
        return(InetAddress.getByName(formatAddress()));
    }

    /**
     *  Return the protocol associated with this entry.
     *  @return protocol  protocol number.
     */
    public int getProtocol() {
        return(protocol);
    }

    /**
     *  Return the bitfield data associated with this entry.
     *  @return data bitfield data.
     */
    public byte[] getData() {
        // return a copy so the internal data cannot be modified
        byte result[] = new byte[data.length];
        System.arraycopy(data,0,result,0,data.length);
        return(result);
    }

    private String formatAddress() {
        StringBuffer result = new StringBuffer();

        result.append(address[0]);
        result.append("");
        result.append(address[1]);
        result.append("");
        result.append(address[2]);
        result.append("");
        result.append(address[3]);

        return(result.toString());
    }

    /**
     *  Return a string representation of this record.
     */
    public String toString() {
        StringBuffer bitfield = new StringBuffer();

        for(int i = data.length - 1;i >= 0;i--)
            for(int bit = 7;bit >= 0;bit--)
                bitfield.append((data[i] >>> bit) & 0x01);

        return(getRecordName() + unscramble("") + unscramble("") + formatAddress() + unscramble("") + protocol + unscramble("") + bitfield);
    }

    private static String unscramble(String s) {
        char chars[] = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
