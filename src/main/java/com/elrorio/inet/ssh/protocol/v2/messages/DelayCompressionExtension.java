package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;

/**
 * Extension carrying the compression algorithms to use after authentication, one name-list per direction.
 */
@ApplicationMarker
public class DelayCompressionExtension implements Extension {

    public final String[] compressionAlgorithmsClientToServer;
    public final String[] compressionAlgorithmsServerToClient;
    private static final String[] LABELS;

    static {
        String[] labels = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '&';
        int position = 0;
        while (true) {
            labels[count++] = decode(packed.substring(position, position + segmentLength));
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
        LABELS = labels;
    }

    public DelayCompressionExtension(String[] compressionAlgorithmsClientToServer, String[] compressionAlgorithmsServerToClient) {
        super();
        this.compressionAlgorithmsClientToServer = compressionAlgorithmsClientToServer;
        this.compressionAlgorithmsServerToClient = compressionAlgorithmsServerToClient;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        String[] labels = LABELS;

        return builder.append(labels[1])
                .append(Arrays.toString(compressionAlgorithmsClientToServer))
                .append(labels[0])
                .append(Arrays.toString(compressionAlgorithmsServerToClient))
                .append('}')
                .toString();
    }

    // String constants are stored XOR-masked; this restores one of them.
    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (67 ^ mask));
        } while (++index < chars.length);
        return new String(chars).intern();
    }
}
