/*
 * Finds a client address for a servlet request by checking three proxy headers in a fixed order,
 * then falling back to the socket peer. Each header class parses its raw value and gives an empty
 * Optional when nothing usable is present. The first present address is returned, so later headers
 * are consulted only when earlier ones give nothing. The header names come from a table built once
 * when the class loads.
 */
package com.elrorio.util.net;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

public class AddressTools {
    public static TransportAddress remoteAddressOf(HttpServletRequest request) {
        TransportAddress clientAddress;

        {
            CloudFrontViewerHeader header = CloudFrontViewerHeader.headerFor(request.getHeader(headerNames[0]));
            Optional<TransportAddress> customClientAddress = header.clientAddress();
            if (customClientAddress.isPresent()) {
                return customClientAddress.get();
            }
        }

        {
            // Index 2 is read before index 1, so the order of the table differs from the order of
            // lookup.
            ForwardedHeader header = ForwardedHeader.headerFor(request.getHeader(headerNames[2]));
            Optional<TransportAddress> customClientAddress = header.clientAddress();
            if (customClientAddress.isPresent()) {
                return customClientAddress.get();
            }
        }

        {
            XForwardedForHeader header = XForwardedForHeader.headerFor(request.getHeader(headerNames[1]));
            Optional<TransportAddress> customClientAddress = header.clientAddress();
            if (customClientAddress.isPresent()) {
                return customClientAddress.get();
            }
        }

        // If no header yields an address, the address and port the container reports for the
        // connection are used.
        clientAddress = new TransportAddress(request.getRemoteAddr(), request.getRemotePort());
        return clientAddress;
    }

    /**
     * This holds three names, and remoteAddressOf reads them by index 0, 1 and 2.
     */
    private static final String[] headerNames;

    static {
        String[] names = new String[3];
        int idx = 0;

        String packed = "";
        int packedLength = packed.length();
        int partLength = 25;
        int offset = -1;

        // Each packed part is preceded by its length, except the first one.
        while (true) {
            // The increment skips the length character in front of each part after the first, and
            // the first part's length is fixed at 25.
            offset++;
            names[idx++] = unscramble(packed.substring(offset, offset + partLength).toCharArray(), 16);
            if ((offset += partLength) < packedLength) {
                // The character at the current offset is read as the length of the next part.
                partLength = packed.charAt(offset);
                continue;
            }
            break;
        }

        headerNames = names;
    }

    // Restores the scrambled string constants.
    private static String unscramble(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 70;
                    break;
            }
            // Each character is XORed with key ^ mask, where the mask repeats every 7 positions.
            // For example, at index 9, 9 % 7 = 2 gives mask 69, and 16 ^ 69 = 85. XOR reverses
            // itself, and the array is changed in place.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // The result is interned, so equal strings share one instance.
        return new String(chars).intern();
    }

    private AddressTools() {
    }
}
