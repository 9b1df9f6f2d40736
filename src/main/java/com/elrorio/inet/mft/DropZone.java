package com.elrorio.inet.mft;

import com.elrorio.inet.util.connection.Connection;

import java.io.InputStream;
import java.util.Map;

public interface DropZone {

    void upload(UploadListener listener, UploadParameters params) throws UploadException;

    void purge() throws PurgeException;

    class NullListener implements UploadListener {

        public void onProgress(DropZone from, long bytes) {
            // empty
        }

        public void onCompleted(DropZone from, long totalBytes) {
            // empty
        }

        public void onError(DropZone from, Exception e) {
            // empty
        }
    }

    interface UploadListener {

        void onProgress(DropZone from, long bytes);

        void onCompleted(DropZone from, long totalBytes);

        void onError(DropZone from, Exception e);
    }

    class UploadParameters {

        public final InputStream in;
        public final String destinationFilename;
        public final String serverHost;
        public final int serverPort;
        public final String clientHost;
        public final int clientPort;
        public final Map<String, Object> eventAttributes;
        private static final String[] STRINGS;

        // Decodes the packed string table used by toString()
        static {
            String[] decoded = new String[6];
            int index = 0;
            String packed = "";
            int packedLength = ""
                    .length();
            char chunkLength = '\u0015';
            int position = -1;
            outer: while (true) {
                int key = 67;
                position++;
                String chunk = packed.substring(position, position + chunkLength);
                int mode = -1;
                while (true) {
                    int state = mode;
                    int stateCopy = mode;
                    char[] chars = chunk.toCharArray();
                    int charCount = chars.length;
                    int charIndex = 0;
                    int limit = charCount;
                    char[] buffer = chars;
                    int keyCopy = key;
                    int checkDone;
                    if (charCount <= 1) {
                        checkDone = 0;
                    } else {
                        checkDone = 1;
                    }
                    while (true) {
                        if (checkDone != 0) {
                            int remaining = limit;
                            char[] current = buffer;
                            int currentKey = keyCopy;
                            limit = remaining;
                            if (remaining <= charIndex) {
                                String value = new String(buffer).intern();
                                int finalLimit = limit;
                                switch (state) {
                                    case 0:
                                        decoded[index++] = value;
                                        if ((position += chunkLength) < packedLength) {
                                            chunkLength = packed.charAt(position);
                                            break;
                                        }
                                        STRINGS = decoded;
                                        break outer;
                                    default:
                                        decoded[index++] = value;
                                        if ((position += chunkLength) < packedLength) {
                                            chunkLength = packed.charAt(position);
                                            continue outer;
                                        }
                                        packed = "";
                                        packedLength = ""
                                                .length();
                                        chunkLength = '\u0017';
                                        position = -1;
                                        break;
                                }
                                key = 78;
                                position++;
                                chunk = packed.substring(position, position + chunkLength);
                                mode = 0;
                                break;
                            }
                            checkDone = 0;
                            continue;
                        }
                        int stepKey = keyCopy;
                        char[] target = buffer;
                        int targetIndex = charIndex;
                        while (true) {
                            char[] out = target;
                            int outIndex = targetIndex;
                            int xorKey = stepKey;
                            char original = target[targetIndex];
                            int mask;
                            switch (charIndex % 7) {
                                case 0:
                                    mask = 7;
                                    break;
                                case 1:
                                    mask = 54;
                                    break;
                                case 2:
                                    mask = 33;
                                    break;
                                case 3:
                                    mask = 108;
                                    break;
                                case 4:
                                    mask = 36;
                                    break;
                                case 5:
                                    mask = 89;
                                    break;
                                default:
                                    mask = 70;
                                    break;
                            }
                            out[outIndex] = (char) (original ^ (xorKey ^ mask));
                            charIndex++;
                            if (keyCopy != 0) {
                                checkDone = 1;
                                break;
                            }
                            stepKey = keyCopy;
                            target = buffer;
                            targetIndex = keyCopy;
                        }
                    }
                }
            }
        }

        public UploadParameters(InputStream in, String destinationFilename,
                String serverHost, int serverPort, String clientHost, int clientPort, Map<String, Object> eventAttributes
        ) {
            this.in = in;
            this.destinationFilename = destinationFilename;
            this.serverHost = serverHost;
            this.serverPort = serverPort;
            this.clientHost = clientHost;
            this.clientPort = clientPort;
            this.eventAttributes = eventAttributes;
        }

        public UploadParameters(InputStream in, String destinationFilename, Connection conn, Map<String, Object> eventAttributes) {
            this(in, destinationFilename, conn.getLocalAddress(), conn.getLocalPort(), conn.getRemoteAddress(), conn.getRemotePort(), eventAttributes);
        }

        public String toString() {
            return STRINGS[0] + in +
                    STRINGS[4] + destinationFilename + '\'' +
                    STRINGS[3] + serverHost + '\'' +
                    STRINGS[5] + serverPort +
                    STRINGS[2] + clientHost + '\'' +
                    STRINGS[1] + clientPort +
                    '}';
        }
    }

    class UploadException extends Exception {

        public static UploadException wrap(Throwable e) {
            return e instanceof UploadException
                    ? (UploadException) e
                    : e.getMessage() != null ? new UploadException(e.getMessage(), e) : new UploadException(e);
        }

        public UploadException() {
            super();
        }

        public UploadException(String message) {
            super(message);
        }

        public UploadException(String message, Throwable cause) {
            super(message, cause);
        }

        public UploadException(Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }
    }

    class OperationDeniedException extends UploadException {

        public OperationDeniedException() {
            super();
        }

        public OperationDeniedException(String message) {
            super(message);
        }

        public OperationDeniedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    class FileBannedException extends UploadException {
    }

    class UnsupportedPathException extends UploadException {
    }

    class QuotaExceededException extends UploadException {
    }

    class PurgeException extends Exception {

        public PurgeException() {
            super();
        }

        public PurgeException(String message) {
            super(message);
        }

        public PurgeException(String message, Throwable cause) {
            super(message, cause);
        }

        public PurgeException(Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }
    }
}
