package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.domain.connection.Protocol;

import java.util.HashMap;

final class ProtocolMap extends HashMap<String, Protocol> {

    ProtocolMap() {
        put(protocolNames[3], Protocol.FTP);
        put(protocolNames[4], Protocol.FTPS_IMPLICIT);
        put(protocolNames[2], Protocol.FTPS);
        put(protocolNames[1], Protocol.HTTP);
        put(protocolNames[0], Protocol.RAW);
    }

    private static final String[] protocolNames;
    // Decodes the packed string table: two packed strings, the first with key 125, the second with key 122
    static {
        final String[] decodedStrings = new String[5];
        int count = 0;
        String packedString = "";
        int packedLength = packedString.length();
        int segmentLength = 3;
        int position = -1;
        int key = 125;
        boolean lastPart = false;
        while (true) {
            ++position;
            char[] chars = packedString.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decodedStrings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packedString.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packedString = "";
            packedLength = packedString.length();
            segmentLength = 3;
            position = -1;
            key = 122;
            lastPart = true;
        }
        protocolNames = decodedStrings;
    }
}
