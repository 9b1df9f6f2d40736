package com.elrorio.inet.sftp;

import com.elrorio.util.Internal;

@Internal
public class SftpUnknownHostException extends SftpException {

    public SftpUnknownHostException(String message) {
        super(message);
    }

    public SftpUnknownHostException(String message, Throwable cause) {
        super(message, cause);
    }

    public SftpUnknownHostException(Throwable e) {
        super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }

}
