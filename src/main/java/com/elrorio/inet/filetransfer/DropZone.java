package com.elrorio.inet.filetransfer;

import com.elrorio.inet.util.connection.Connection;

import java.io.InputStream;
import java.util.Map;

/**
 * <code>DropZone</code> is used to upload files to Drop Zone service.
 */
public interface DropZone {

    /**
     * Initiates an upload from the given input stream to the Drop Zone service.
     *
     * @param listener a listener which accepts and handles notifications related to the different events triggered during the upload
     * @param uploadParameters parameters of upload operation
     * @throws UploadException if an upload error occurs
     */
    void upload(UploadListener listener, UploadParameters uploadParameters) throws UploadException;

    /**
     * Purges the Drop Zone service.
     *
     * @throws PurgeException if an error occurs
     */
    void purge() throws PurgeException;

    class UploadParameters {
        public final InputStream in;
        public final String destinationFilename;
        public final String serverHost;
        public final int serverPort;
        public final String clientHost;
        public final int clientPort;
        public final Map<String, Object> eventAttributes;

        public UploadParameters(InputStream in, String destinationFilename, String serverHost, int serverPort, String clientHost, int clientPort, Map<String, Object> eventAttributes) {
            this.in = in;
            this.destinationFilename = destinationFilename;
            this.serverHost = serverHost;
            this.serverPort = serverPort;
            this.clientHost = clientHost;
            this.clientPort = clientPort;
            this.eventAttributes = eventAttributes;
        }

        public UploadParameters(InputStream in, String destinationFilename, Connection connection, Map<String, Object> eventAttributes) {
            this(in, destinationFilename, connection.getLocalAddress(), connection.getLocalPort(), connection.getRemoteAddress(), connection.getRemotePort(), eventAttributes);
        }

        @Override
        public String toString() {
            return encodedStrings[1] + in + encodedStrings[0] + destinationFilename + '\'' + encodedStrings[2] + serverHost + '\'' + encodedStrings[3] + serverPort + encodedStrings[4] + clientHost + '\'' + encodedStrings[5] + clientPort + '}';
        }

        private static final String[] encodedStrings = new String[]{
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
        };

        private static char[] xorChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x64;
            }
            return chars;
        }

        private static String decodeString(char[] chars) {
            int len = chars.length;
            for (int i = 0; i < len; i++) {
                int c;
                switch (i % 5) {
                    case 0: c = 0x25; break;
                    case 1: c = 0x7e; break;
                    case 2: c = 0x7d; break;
                    case 3: c = 0x46; break;
                    default: c = 0x64; break;
                }
                chars[i] ^= c;
            }
            return new String(chars).intern();
        }
    }

    interface UploadListener {
        void onProgress(DropZone dropZone, long bytesTransferred);
        void onCompleted(DropZone dropZone, long bytes);
        void onError(DropZone dropZone, Exception e);
    }

    class UploadException extends Exception {

        public UploadException() {}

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

        public PurgeException() {}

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
