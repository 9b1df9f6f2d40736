/*
 * Converts an ExtendedEndPoint to and from the |family|address|port| text of FTP extended port
 * commands, where the family or the address may be left empty and are then taken from
 * caller-supplied defaults on parsing.
 */
package com.elrorio.inet.ftp.common.util;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class ExtendedEndPointFormat {
    private static final String SEPARATOR = "|";
    private static final String ADDRESS_SEPARATOR = ".";
    private static final int IPV4_ADDRESS_LENGTH = 4;

    public static String format(ExtendedEndPoint endPoint, boolean showAddressFamily, boolean showAddress) {
        byte[] address = endPoint.getAddress();
        int port = endPoint.getPort();

        StringBuffer target = new StringBuffer();
        target.append(SEPARATOR);

        if (showAddressFamily) {
            target.append(endPoint.getAddressFamily());
        }

        target.append(SEPARATOR);

        if (showAddress) {
            for (int i = 0; i < address.length; i++) {
                if (i > 0)
                    target.append(ADDRESS_SEPARATOR);

                target.append((address[i] & 0xff));
            }
        }

        target.append(SEPARATOR);
        target.append(port);
        target.append(SEPARATOR);

        return target.toString();
    }

    public static ExtendedEndPoint parse(String endPoint, ExtendedEndPoint.AddressFamily defaultFamily, byte[] defaultAddress) {
        String[] fields = StringTools.split(endPoint, SEPARATOR, true);

        // fields[0] is the empty text before the leading separator, so family, address and port
        // sit at 1, 2 and 3.
        Assert.greaterOrEqual(fields.length, 4, "bad data");

        // An unknown family code makes valueOf return null, which the following check rejects,
        // just as it rejects a null default.
        ExtendedEndPoint.AddressFamily family = fields[1].length() > 0 ? ExtendedEndPoint.AddressFamily.valueOf(fields[1]) : defaultFamily;

        Assert.notNull(family);

        byte[] address;

        // A written address must have exactly four dotted parts, so this path only yields
        // four-byte addresses whatever the family says.
        if (fields[2].length() > 0) {
            address = new byte[IPV4_ADDRESS_LENGTH];

            String[] addressParts = StringTools.split(fields[2], ADDRESS_SEPARATOR, false);
            Assert.areEqual(addressParts.length, IPV4_ADDRESS_LENGTH, "bad address");

            for (int i = 0; i < address.length; i++) {
                address[i] = (byte) Integer.parseInt(addressParts[i]);
            }
        } else {
            address = defaultAddress;
        }

        Assert.notNull(address);

        int port = Integer.parseInt(fields[3]);

        return new ExtendedEndPoint(address, port, family);
    }

    private ExtendedEndPointFormat() {
    }
}
