package com.elrorio.inet.scp;

import com.elrorio.util.n.ServiceException;

public class FileService$OperationException extends ServiceException {
    private static final long serialVersionUID = -8933434214070929148L;

    public static FileService$OperationException wrap(Throwable th) {
        if (!ScpException.enabled) {
            if (!(th instanceof FileService$OperationException)) {
                return new FileService$OperationException(th);
            }
        }
        return (FileService$OperationException) th;
    }

    public FileService$OperationException() {
    }

    public FileService$OperationException(String str) {
        super(str);
    }

    public FileService$OperationException(String str, Throwable th) {
        super(str, th);
    }

    public FileService$OperationException(Throwable th) {
        super(th.getMessage() != null ? th.getMessage() : th.toString(), th);
    }
}
