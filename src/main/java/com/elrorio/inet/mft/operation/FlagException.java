package com.elrorio.inet.mft.operation;

public class FlagException extends ControlException {
    public final boolean flag;

    public FlagException(boolean flag) {
        this.flag = flag;
    }


    private static final long serialVersionUID = 7930266306915765280L;
}
