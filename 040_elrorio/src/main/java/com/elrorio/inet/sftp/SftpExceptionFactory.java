package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.packets.SshFxpStatus;

public class SftpExceptionFactory {

    private SftpExceptionFactory() {}

    public static SftpException getException(RequestException re, String path) {
        switch (((SshFxpStatus)re.getResponse()).getCode()) {
            // file not found
            case 2:
                return new SftpFileNotFoundException(path);

                // permission denied
            case 3:
                return new SftpPermissionDeniedException(path);

                // failure
            case 4:
                return new SftpException(strings[0], re);

                // operation unsupported
            case 8:
                return new SftpException(strings[3], re);

                // end of file reached
            case 1:
                return new SftpException(strings[2], re);

                // bad message
            case 5:
                return new SftpException(strings[1], re);

                // connection lost
            case 7:
                return new SftpException(strings[5], re);

                // any other status
            default:
                return re.getMessage() != null ? new SftpException(re.getMessage(), re) : new SftpException(strings[0], re);
        }
    }

    public static SftpException getException(SshFxpStatus packet, String path) {
        switch (packet.getCode()) {
            // file not found
            case 2:
                return path != null ? new SftpFileNotFoundException(path) : new SftpFileNotFoundException(strings[6]);

            // permission denied
            case 3:
                return path != null ? new SftpPermissionDeniedException(path) : new SftpPermissionDeniedException(strings[4]);

            // failure
            case 4:
                return new SftpException(strings[0]);

            // operation unsupported
            case 8:
                return new SftpException(strings[3]);

            // end of file reached
            case 1:
                return new SftpException(strings[2]);

            // bad message
            case 5:
                return new SftpException(strings[1]);

            // connection lost
            case 7:
                return new SftpException(strings[5]);

            // any other status
            default:
                return new SftpException((path != null ? path : strings[0]));
        }
    }

    private static final String[] strings;
    static {
        final String[] s = new String[] {
                "".intern(),//0
                "".intern(),//1
                "".intern(),//2
                "".intern(),//3
                "".intern(),//4
                "".intern(),//5
                "".intern()//6
        };
        strings = s;
    }
}
