/*
 * Converts an EndPoint to and from the comma-separated h1,h2,h3,h4,p1,p2 text used by the FTP PORT
 * and PASV commands, with each address byte and each port byte written as an unsigned decimal.
 */
package com.elrorio.inet.ftp.common.util;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class EndPointFormat {
    private static final int ADDRESS_LENGTH = 4;
    private static final int FILEDS_COUNT = 6;
    private static final String SEPARATOR = ",";

    public static String format(EndPoint endPoint) {
        byte[] address = endPoint.getAddress();
        int port = endPoint.getPort();

        StringBuffer target = new StringBuffer();

        for (int i = 0; i < address.length; i++) {
            target.append(address[i] & 0xff);
            target.append(SEPARATOR);
        }

        target.append((port >> 8) & 0xff);
        target.append(SEPARATOR);
        target.append(port & 0xff);

        return target.toString();
    }

    public static EndPoint parse(String endPoint) {
        String[] fields = StringTools.split(endPoint, SEPARATOR, false);

        Assert.areEqual(fields.length, FILEDS_COUNT, "bad data");

        byte[] address = new byte[ADDRESS_LENGTH];

        for (int i = 0; i < address.length; i++) {
            // Values above 127 wrap when cast, e.g. 200 becomes -56, which keeps the bit pattern
            // that format turns back into 200 with & 0xff.
            address[i] = (byte) Integer.parseInt(fields[i]);
        }

        int msb = Integer.parseInt(fields[fields.length - 2]);
        int lsb = Integer.parseInt(fields[fields.length - 1]);
        //ToDo error checking
        int port = (msb << 8) | lsb;

        return new EndPoint(address, port);
    }

    private EndPointFormat() {
    }
}
