package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;

public class OperationOptions extends ControlException {
    private static final long serialVersionUID = 442311089049502113L;
    public final Integer pageSize;
    public final boolean recursive;
    public final boolean overwrite;
    public final boolean verbose;
    public final boolean secure;

    public OperationOptions(Integer pageSize, boolean recursive, boolean overwrite, boolean verbose, boolean secure) {
        this.pageSize = pageSize;
        String marker = WrappedOperationException.getDefaultMessage();
        this.recursive = recursive;
        this.overwrite = overwrite;
        this.verbose = verbose;
        this.secure = secure;
        if(marker != null){
            int state = Parameters.getState();
            ++state;
            Parameters.setCounter(state);
        }

    }
}
