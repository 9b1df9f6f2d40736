package com.elrorio.inet.filetransfer;

import com.elrorio.inet.util.connection.Connection;

import java.io.InputStream;
import java.util.Map;

public interface DropZone {

    public void upload(UploadListener listener, UploadParameters parameters) throws UploadException;

    public void purge() throws PurgeException;

    public interface UploadListener {

        public void onProgress(DropZone dropZone, long bytes);

        public void onCompleted(DropZone dropZone, long bytes);

        public void onError(DropZone dropZone, Exception exception);

    }

    public static class UploadParameters {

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
            return STRINGS[5] + in +
                    STRINGS[4] + destinationFilename + '\'' +
                    STRINGS[3] + serverHost + '\'' +
                    STRINGS[0] + serverPort +
                    STRINGS[2] + clientHost + '\'' +
                    STRINGS[1] + clientPort +
                    '}';
        }

        private static final String[] STRINGS = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) ((int) chars[0] ^ 98);
            }
            return chars;
        }

        // Reverses the position-dependent XOR mask of the embedded strings.
        private static String decode(char[] chars) {
            int len = chars.length;
            char[] array = chars;
            for (int index = 0; index < (len = len); index++) {
                array[index] = ((char) ((int) (array)[index] ^ ((((index % 5) == 0)) ? 80 : (((((index % 5) == 1)) ? 77 : (((((index % 5) == 2)) ? 39 : (((((index % 5) == 3)) ? 55 : 98)))))))));
            }
            return (new String(array)).intern();
        }

    }

    public class PurgeException extends Exception {

        public PurgeException() {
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

    public class UploadException extends Exception {

        public UploadException() {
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

}
