package com.elrorio.inet.mft.operation;

public class AftpRangeException extends AftpOperationException {
    private static final long serialVersionUID = -7839310633809586335L;
    public final long start;
    public final long end;

    public AftpRangeException(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
