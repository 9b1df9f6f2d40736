/*
 * Converts a LongEndPoint to and from the comma-separated LPRT text: family code, address length,
 * the address bytes, port length, then the port bytes, all as unsigned decimals.
 */
package com.elrorio.inet.ftp.common.util;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class LongEndPointFormat {
    private static final String SEPARATOR = ",";

    public static String format(LongEndPoint endPoint) {
        byte[] address = endPoint.getAddress();
        int port = endPoint.getPort();

        StringBuffer target = new StringBuffer();
        target.append(endPoint.getAddressFamily());
        target.append(SEPARATOR);
        target.append(address.length);

        for (int i = 0; i < address.length; i++) {
            target.append(SEPARATOR);
            target.append(address[i] & 0xff);
        }

        target.append(SEPARATOR);
        target.append(2);
        target.append(SEPARATOR);

        target.append((port >> 8) & 0xff);
        target.append(SEPARATOR);
        target.append(port & 0xff);

        return target.toString();
    }

    public static LongEndPoint parse(String endPoint) {
        String[] fields = StringTools.split(endPoint, SEPARATOR, false);
        // i is a cursor over the fields that advances past each length field and the bytes that
        // length counts.
        int i = 0;

        LongEndPoint.AddressFamily family = LongEndPoint.AddressFamily.valueOf(fields[i]);
        i++;

        int addressLength = Integer.parseInt(fields[i]);
        byte[] address = new byte[addressLength];
        i++;

        for (int j = 0; j < address.length; j++) {
            address[j] = (byte) Integer.parseInt(fields[i + j]);
        }

        i += addressLength;

        int portLength = Integer.parseInt(fields[i]);
        Assert.areEqual(portLength, 2, "unsupported port length");
        i++;

        int port = 0;

        for (int j = 0; j < portLength; j++) {
            // Only a port length of 2 reaches here; bytes are shifted in big-endian order, so 0
            // and 21 rebuild port 21, and & 0xff keeps a field such as 256 from spilling into
            // higher bits.
            port = (port << 8) | (Integer.parseInt(fields[i + j]) & 0xff);
        }

        return new LongEndPoint(address, port, family);
    }

    private LongEndPointFormat() {
    }
}
