package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.packets.SshFxpStatus;

public class SftpExceptionFactory {
    private static final String[] messages = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    private SftpExceptionFactory() {
    }

    // Reverses the repeating five-value XOR applied to the stored messages.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static SftpException getException(RequestException rex, String path) {
        SshFxpStatus status = (SshFxpStatus)rex.getResponse();
        switch(status.getCode()) {
            case 1:
                return new SftpException(messages[1], rex);
            case 2:
                return new SftpFileNotFoundException(path);
            case 3:
                return new SftpPermissionDeniedException(path);
            case 4:
                return new SftpException(messages[2], rex);
            case 5:
                return new SftpException(messages[3], rex);
            case 7:
                return new SftpException(messages[0], rex);
            case 8:
                return new SftpException(messages[4], rex);
            default: {
                if(!SftpPacket.enabled) {
                    if(rex.getMessage() != null) {
                        return new SftpException(rex.getMessage(), rex);
                    }

                    return new SftpException(messages[2], rex);
                }
                return rex;
            }
        }
    }

    public static SftpException getException(SshFxpStatus status, String path) {
        switch(status.getCode()) {
            case 1:
                return new SftpException(messages[1]);
            case 2:
                return path != null ? new SftpFileNotFoundException(path) : new SftpFileNotFoundException(messages[5]);
            case 3:
                return path != null ? new SftpPermissionDeniedException(path) : new SftpPermissionDeniedException(messages[6]);
            case 4:
                return new SftpException(messages[2]);
            case 5:
                return new SftpException(messages[3]);
            case 7:
                return new SftpException(messages[0]);
            case 8:
                return new SftpException(messages[4]);
            default:
                return path != null ? new SftpException(path) : new SftpException(messages[2]);
        }
    }
}
