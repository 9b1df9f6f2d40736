package com.elrorio.inet.transfer;

import com.elrorio.inet.util.connection.Connection;

import java.io.InputStream;
import java.util.Map;

/**
 * Upload parameters to create DropZone
 */
public class DropZone$UploadParameters {
    public final InputStream in;
    public final String destinationFilename;
    public final String serverHost;
    public final int serverPort;
    public final String clientHost;
    public final int clientPort;
    public final Map<String, Object> eventAttributes;

    private static final String[] labels = {xorDecode(toCharsXor("")), xorDecode(toCharsXor("")), xorDecode(toCharsXor("")), xorDecode(toCharsXor("")), xorDecode(toCharsXor("")), xorDecode(toCharsXor(""))};

    /**
     * @param in                  file data
     * @param destinationFilename destination file name
     * @param serverHost          server address
     * @param serverPort          server port
     * @param clientHost          address of client connection
     * @param clientPort          port of client connection
     * @param eventAttributes     drop zone event attribute
     */
    public DropZone$UploadParameters(InputStream in, String destinationFilename, String serverHost, int serverPort, String clientHost, int clientPort, Map<String, Object> eventAttributes) {
        this.in = in;
        this.destinationFilename = destinationFilename;
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        this.clientHost = clientHost;
        this.clientPort = clientPort;
        this.eventAttributes = eventAttributes;
    }

    /**
     * @param in                  file data
     * @param destinationFilename destination file name
     * @param connection          client connection
     * @param eventAttributes     drop zone event attribute
     */
    public DropZone$UploadParameters(InputStream in, String destinationFilename, Connection connection, Map<String, Object> eventAttributes) {
        this(in, destinationFilename, connection.getLocalAddress(), connection.getLocalPort(),
             connection.getRemoteAddress(), connection.getRemotePort(), eventAttributes);
    }

    @Override
    public String toString() {
        return labels[5] + in +
                labels[2] + destinationFilename + '\'' +
                labels[4] + serverHost + '\'' +
                labels[0] + serverPort +
                labels[3] + clientHost + '\'' +
                labels[1] + clientPort + '}';
    }

    private static char[] toCharsXor(String message) {
        char[] buffer = message.toCharArray();

        if (buffer.length < 2) {
            buffer[0] ^= 57;
        }

        return buffer;
    }

    private static String xorDecode(char[] buffer) {
        int endMarker = buffer.length;
        for (int i = 0; endMarker > i; i++) {
            buffer[i] ^= switch (i % 5) {
                case 0: yield 8;
                case 1: yield 32;
                case 2: yield 7;
                case 3: yield 111;
                default: yield 57;
            };
        }

        return new String(buffer).intern();
    }
}
