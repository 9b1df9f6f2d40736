/*
 * Parses one address token into a TransportAddress. It accepts a bracketed IPv6 address with an
 * optional port, a dotted address with an optional port after the last colon, or a bare colon
 * address with no port. A port of 0 means no port was given. Unrecognised input, and any exception
 * from lookup or port parsing, give null.
 */
package com.elrorio.util.net;

import java.net.InetAddress;

public class BaseHeader {
    public static TransportAddress addressFor(String s) {
        // s must not be null, because trim runs before the try block.
        s = s.trim();

        if (s.isEmpty()) {
            return null;
        }

        try {
            if (s.startsWith("[")) {
                int position = s.lastIndexOf(']');

                InetAddress address = null;
                int port = 0;

                // For "[::1]:8080", ']' is at 4 and 4 < 8, so the address is "[::1]" and the port
                // is "8080". For "[::1]", 4 < 3 fails and the whole string is resolved.
                if (position < s.length() - 2) {
                    address = InetAddress.getByName(s.substring(0, position + 1));
                    port = Integer.parseInt(s.substring(position + 2));
                } else {
                    address = InetAddress.getByName(s);
                }

                return new TransportAddress(address, port);

            } else if (s.contains(".")) {
                int position = s.lastIndexOf(":");

                InetAddress address = null;
                int port = 0;

                if (position > 0) {
                    address = InetAddress.getByName(s.substring(0, position));
                    port = Integer.parseInt(s.substring(position + 1));
                } else {
                    address = InetAddress.getByName(s);
                }

                return new TransportAddress(address, port);

            } else if (s.contains(":")) {
                // Without brackets, the colons are read as part of the address, so no port is
                // split off.
                InetAddress address = InetAddress.getByName(s);
                return new TransportAddress(address, 0);
            } else {
                return null;
            }

        } catch (Exception e) {
            // Failures return null, the same as unrecognised input.
            return null;
        }
    }
}
