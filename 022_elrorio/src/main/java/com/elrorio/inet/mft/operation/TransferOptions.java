package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;

public class TransferOptions extends Operation {

    private static final long serialVersionUID = 442311089049502113L;

    public final Integer priority;
    public final boolean overwrite;
    public final boolean recursive;
    public final boolean skipExisting;
    public final boolean verify;

    public TransferOptions(Integer priority, boolean overwrite, boolean recursive, boolean skipExisting, boolean verify) {
        this.priority = priority;

        if (!MftOperationException.isChecked()) {
            Parameters.setFlags(new int[3]);
        }

        this.overwrite = overwrite;
        this.recursive = recursive;
        this.skipExisting = skipExisting;
        this.verify = verify;
    }
}
