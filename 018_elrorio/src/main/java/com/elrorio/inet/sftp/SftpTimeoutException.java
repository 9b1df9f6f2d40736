package com.elrorio.inet.sftp;

import com.elrorio.util.Internal;

@Internal
public class SftpTimeoutException extends SftpException {

    public SftpTimeoutException(String message) {
        super(message);
    }

    public SftpTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public SftpTimeoutException(Throwable e) {
        super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }

}
