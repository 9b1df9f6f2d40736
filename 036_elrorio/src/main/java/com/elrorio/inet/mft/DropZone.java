package com.elrorio.inet.mft;

import com.elrorio.inet.util.connection.Connection;

import java.io.InputStream;
import java.util.Map;

public interface DropZone {

    void upload(UploadListener listener, UploadParameters parameters) throws UploadException;
    void purge() throws PurgeException;

    interface UploadListener {
        void onProgress(DropZone dropZone, long bytes);

        void onCompleted(DropZone dropZone, long bytes);

        void onError(DropZone dropZone, Exception e);
    }

    class UploadParameters {
        public final InputStream in;
        public final String destinationFilename;
        public final String serverHost;
        public final int serverPort;
        public final String clientHost;
        public final int clientPort;
        public final Map<String, Object> eventAttributes;
        private static final String[] strings;

        static {
            String[] encoded = {"", "", "", "", "", ""};
            String[] decoded = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                decoded[index] = decode(encoded[index]);
            }
            strings = decoded;
        }

        // Decodes one entry of the obfuscated text table with a repeating five-value XOR key.
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 120;
                        break;
                    default:
                        key = 38;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            } while (position < chars.length);
            return new String(chars).intern();
        }

        public UploadParameters(InputStream in, String destinationFilename, String serverHost, int serverPort,
                                String clientHost, int clientPort, Map<String, Object> eventAttributes) {
            this.in = in;
            this.destinationFilename = destinationFilename;
            this.serverHost = serverHost;
            this.serverPort = serverPort;
            this.clientHost = clientHost;
            this.clientPort = clientPort;
            this.eventAttributes = eventAttributes;
        }

        public UploadParameters(InputStream in, String destinationFilename, Connection connection, Map<String, Object>
                eventAttributes) {
            this(in, destinationFilename, connection.getLocalAddress(), connection.getLocalPort(),
                    connection.getRemoteAddress(), connection.getRemotePort(), eventAttributes);
        }

        @Override
        public String toString() {
            return
                    strings[3] + in +
                            strings[2] + destinationFilename + '\'' +
                            strings[1] + serverHost + '\'' +
                            strings[0] + serverPort +
                            strings[5] + clientHost + '\'' +
                            strings[4] + clientPort +
                            '}';
        }
    }

    class UploadException extends Exception {
        public UploadException() {
        }

        public UploadException(String message) {
            super(message);
        }

        public UploadException(String message, Throwable cause) {
            super(message, cause);
        }

        public UploadException(Throwable cause) {
            super(cause);
        }
    }

    class PurgeException extends Exception {
        public PurgeException() {
        }

        public PurgeException(String message) {
            super(message);
        }

        public PurgeException(String message, Throwable cause) {
            super(message, cause);
        }

        public PurgeException(Throwable cause) {
            super(cause);
        }
    }
}
