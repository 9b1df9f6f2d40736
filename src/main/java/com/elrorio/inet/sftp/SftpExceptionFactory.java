/*
 * Translates SFTP status codes into SftpException types. Both overloads switch on the same codes.
 * Code 2 gives SftpFileNotFoundException and code 3 gives SftpPermissionDeniedException. The other
 * listed codes give a plain SftpException with a fixed message, and unlisted codes fall to a
 * default. The RequestException overload attaches the request exception as cause where the
 * constructor allows, while the SshFxpStatus overload attaches none and accepts a null path.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.packets.SshFxpStatus;

public class SftpExceptionFactory {

    /**
     * Private, so the factory is used only through its static methods.
     */
    private SftpExceptionFactory() {
        super();
    }

    public static SftpException getException(RequestException e, String path) {

        // The response must be an SshFxpStatus, since the cast throws ClassCastException
        // otherwise.
        switch (((SshFxpStatus) e.getResponse()).getCode()) {
            case 1 : // SSH_FX_EOF
                return new SftpException("End of file", e);

            case 2 : // SSH_FX_NO_SUCH_FILE
                // For example, code 2 with path /tmp/a gives the message File or directory /tmp/a
                // not found.
                return new SftpFileNotFoundException(path);

            case 3 : // SSH_FX_PERMISSION_DENIED
                return new SftpPermissionDeniedException(path);

            case 4 : // SSH_FX_FAILURE
                return new SftpException("Operation failure. Reason unknown.", e);

            case 5 : // SSH_FX_BAD_MESSAGE
                return new SftpException("Bad message", e);

            case 7 : // SSH_FX_CONNECTION_LOST
                return new SftpException("Connection lost", e);

            case 8 : // SSH_FX_OP_UNSUPPORTED
                return new SftpException("Operation failure. Operation not supported by server.", e);

            default :
                // Unlisted codes, 6 among them, keep the request exception's message when it has
                // one.
                return e.getMessage() != null
                        ? new SftpException(e.getMessage(), e)
                        : new SftpException("Operation failure. Reason unknown.", e);
        }
    }

    public static SftpException getException(SshFxpStatus status, String path) {

        switch (status.getCode()) {
            case 1 : // SSH_FX_EOF
                return new SftpException("End of file");

            case 2 : // SSH_FX_NO_SUCH_FILE
                // A null path is replaced with fixed text, which is then passed where the path
                // would go.
                return path != null
                        ? new SftpFileNotFoundException(path)
                        : new SftpFileNotFoundException("File not found.");

            case 3 : // SSH_FX_PERMISSION_DENIED
                return path != null
                        ? new SftpPermissionDeniedException(path)
                        : new SftpPermissionDeniedException("No permissions.");

            case 4 : // SSH_FX_FAILURE
                return new SftpException("Operation failure. Reason unknown.");

            case 5 : // SSH_FX_BAD_MESSAGE
                return new SftpException("Bad message");

            case 7 : // SSH_FX_CONNECTION_LOST
                return new SftpException("Connection lost");

            case 8 : // SSH_FX_OP_UNSUPPORTED
                return new SftpException("Operation failure. Operation not supported by server.");

            default :
                // The default uses the path itself as the message when one is given.
                return path != null
                        ? new SftpException(path)
                        : new SftpException("Operation failure. Reason unknown.");
        }
    }
}
