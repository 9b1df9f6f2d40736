package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.util.connection.Connection;

import java.io.InputStream;
import java.util.Map;

public interface DropZone {

    public void upload(UploadListener uploadListener, UploadParameters uploadParameters) throws UploadException;

    void purge() throws PurgeException;

    public static interface UploadListener {

        public void onProgress(DropZone dropZone, long uploaded);

        public void onCompleted(DropZone dropZone, long uploaded);

        public void onError(DropZone dropZone, Exception cause);

    }

    public static class UploadException extends Exception {

        public UploadException() {
            super();
        }

        public UploadException(String s) {
            super(s);
        }

        public UploadException(String s, Throwable throwable) {
            super(s, throwable);
        }

        public UploadException(Throwable throwable) {
            super(throwable);
        }

    }

    public static class PurgeException extends Exception {

        public PurgeException() {
            super();
        }

        public PurgeException(String s) {
            super(s);
        }

        public PurgeException(String s, Throwable throwable) {
            super(s, throwable);
        }

        public PurgeException(Throwable throwable) {
            super(throwable);
        }

    }

    public static class UploadParameters {

        public final InputStream in;
        public final String destinationFilename;
        public final String serverHost;
        public final int serverPort;
        public final String clientHost;
        public final int clientPort;
        public final Map<String,Object> eventAttributes;
        private static final String[] TEXTS = {decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars(""))};

        public UploadParameters(InputStream in, String destinationFilename, String serverHost, int serverPort, String clientHost, int clientPort, Map<String,Object> eventAttributes) {
            this.in = in;
            this.destinationFilename = destinationFilename;
            this.serverHost = serverHost;
            this.serverPort = serverPort;
            this.clientHost = clientHost;
            this.clientPort = clientPort;
            this.eventAttributes = eventAttributes;
        }

        public UploadParameters(InputStream in, String destinationFilename, Connection connection, Map<String,Object> eventAttributes) {
            this(in, destinationFilename,
                    connection.getLocalAddress(), connection.getLocalPort(),
                    connection.getRemoteAddress(), connection.getRemotePort(),
                    eventAttributes);
        }

        @Override
        public String toString() {
            return TEXTS[3] + in +
                    TEXTS[5] + destinationFilename + '\'' +
                    TEXTS[4] + serverHost + '\'' +
                    TEXTS[1] + serverPort +
                    TEXTS[2] + clientHost + '\'' +
                    TEXTS[0] + clientPort +
                    '}';
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x18;
            }
            return chars;
        }

        // Reverses the XOR encoding of the string constants.
        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 122;
                        break;
                    case 1:
                        key = 126;
                        break;
                    case 2:
                        key = 24;
                        break;
                    case 3:
                        key = 18;
                        break;
                    default:
                        key = 24;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

}
