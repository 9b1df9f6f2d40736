package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;

public class AftpOptionsException extends AftpOperationException {
    private static final long serialVersionUID = 442311089049502113L;
    public final Integer code;
    public final boolean recursive;
    public final boolean overwrite;
    public final boolean resume;
    public final boolean binary;

    public AftpOptionsException(Integer code, boolean recursive, boolean overwrite, boolean resume, boolean binary) {
        String[] names = getNames();
        this.code = code;
        this.recursive = recursive;
        this.overwrite = overwrite;
        this.resume = resume;
        this.binary = binary;
        if (names == null) {
            Parameters.setFlags(new int[3]);
        }
    }
}
