package com.elrorio.inet.mft;

import com.elrorio.inet.util.connection.Connection;

import java.io.InputStream;
import java.util.Map;

/**
 * Server dropzone.
 */
public interface DropZone {

    /**
     * Authenticates against the dropzone.
     * @param password dropzone password.
     * @throws InvalidCredentialsException if user credentials for dropzone are not correct.
     */
    void authenticate(char[] password) throws InvalidCredentialsException;

    /**
     * Uploads file to dropzone, reporting progress to the given listener.
     * @param feedback listener receiving upload events.
     * @param parameters upload parameters.
     * @throws UploadException if any problem during uploading occurs.
     */
    void upload(UploadListener feedback, UploadParameters parameters) throws UploadException;

    /**
     * Erases dropzone content.
     * @throws PurgeException if any problem occurred while purging
     *         stored files.
     */
    void purge() throws PurgeException;

    /**
     * Thrown when dropzone credentials are not correct.
     */
    public static class InvalidCredentialsException extends Exception {

    //@region Constructors

        public InvalidCredentialsException() {
        }

        public InvalidCredentialsException(String message) {
            super(message);
        }

        public InvalidCredentialsException(Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }

    //@endregion

    }

    /**
     * Listener for listening upload events.
     */
    public interface UploadListener {

        /**
         * Fired when upload progress.
         * @param dropzone dropzone instance.
         * @param count file size uploaded.
         */
        void onProgress(DropZone dropzone, long count);

        /**
         * Fired when upload completed.
         * @param dropzone dropzone instance.
         * @param fileSize uploaded file size.
         */
        void onCompleted(DropZone dropzone, long fileSize);

        /**
         * Fired on any upload errors.
         * @param dropzone dropzone instance.
         * @param error upload error.
         */
        void onError(DropZone dropzone, Exception error);

    }

    /**
     * Listener that does nothing.
     */
    public class NullListener implements UploadListener {

        @Override
        public void onProgress(DropZone dropzone, long count) {

        }

        @Override
        public void onCompleted(DropZone dropzone, long fileSize) {

        }

        @Override
        public void onError(DropZone dropzone, Exception error) {

        }

    }

    /**
     * Parameters while uploading to the {@link DropZone}.
     */
    public static class UploadParameters {

    //@region Attributes

        public final InputStream in;
        public final String destinationFilename;
        public final String serverHost;
        public final int serverPort;
        public final String clientHost;
        public final int clientPort;
        public final Map<String, Object> eventAttributes;

        private static final String[] fieldLabels;

        static {
            // Decodes the packed label texts used by toString().
            String[] decoded = new String[6];
            int count = 0;
            String packed = "";
            int packedLength = ""
                    .length();
            char segmentLength = '\u0015';
            int position = -1;
            int key = 94;
            boolean lastPart = false;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 75;
                            break;
                        case 1:
                            mask = 60;
                            break;
                        case 2:
                            mask = 61;
                            break;
                        case 3:
                            mask = 38;
                            break;
                        case 4:
                            mask = 114;
                            break;
                        case 5:
                            mask = 33;
                            break;
                        default:
                            mask = 9;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += segmentLength) < packedLength) {
                    segmentLength = packed.charAt(position);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                packed = "";
                packedLength = ""
                        .length();
                segmentLength = '\u000e';
                position = -1;
                key = 53;
                lastPart = true;
            }
            fieldLabels = decoded;
        }

//@endregion

    //@region Constructors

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

    //@endregion

    //@region java.lang.Object Impl

        @Override
        public String toString() {
            return fieldLabels[0] + in +
                    fieldLabels[5] + destinationFilename + '\'' +
                    fieldLabels[1] + serverHost + '\'' +
                    fieldLabels[3] + serverPort +
                    fieldLabels[4] + clientHost + '\'' +
                    fieldLabels[2] + clientPort +
                    '}';
        }

    //@endregion

    }

    /**
     * Thrown when any problem during uploading occurs.
     */
    public static class UploadException extends Exception {

    //@region Constructors

        public UploadException() {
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

    //@endregion

    //@region Static Methods

        public static UploadException wrap(Throwable t) {
            if (t instanceof UploadException) {
                return (UploadException) t;
            }
            return t.getMessage() != null ? new UploadException(t.getMessage(), t) : new UploadException(t);
        }

    //@endregion

    }

    /**
     * Thrown when user operation is denied.
     */
    public static class OperationDeniedException extends UploadException {

    //@region Constructors

        public OperationDeniedException() {
        }

        public OperationDeniedException(String message) {
            super(message);
        }

        public OperationDeniedException(String message, Throwable cause) {
            super(message, cause);
        }

    //@endregion

    }

    /**
     * Thrown when the uploaded file is banned.
     */
    public static class FileBannedException extends UploadException {

    //@region Constructors

        public FileBannedException() {
        }

    //@endregion

    }

    /**
     * Thrown when the path is not supported.
     */
    public static class UnsupportedPathException extends UploadException {

    //@region Constructors

        public UnsupportedPathException() {
        }

    //@endregion

    }

    /**
     * Thrown when quota is exceeded.
     */
    public static class QuotaExceededException extends UploadException {

    //@region Constructors

        public QuotaExceededException() {
        }

    //@endregion

    }

    /**
     * Thrown when any problem during purging occurs.
     */
    public static class PurgeException extends Exception {

    //@region Constructors

        public PurgeException() {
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

    //@endregion

    }

}
