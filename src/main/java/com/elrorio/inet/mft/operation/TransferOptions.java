package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;

public class TransferOptions extends ControlException {
    public final Integer maxCount;
    public final boolean recursive;
    public final boolean includeHidden;
    public final boolean followLinks;
    public final boolean verbose;

    public TransferOptions(Integer maxCount, boolean recursive, boolean includeHidden, boolean followLinks, boolean verbose) {
        this.maxCount = maxCount;
        this.recursive = recursive;
        int tmp = ConfigurationException2.getCheckState();
        this.includeHidden = includeHidden;
        int tmp1 = tmp;
        this.followLinks = followLinks;
        this.verbose = verbose;
        if (tmp1 != 0) {
            Parameters.setCheckFlag(!Parameters.getCheckFlag());
        }
    }

    private static final long serialVersionUID = 442311089049502113L;
}
