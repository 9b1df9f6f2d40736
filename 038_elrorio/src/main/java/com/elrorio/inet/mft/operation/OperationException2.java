package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;

public class OperationException2 extends OperationException {
    private static Parameters[] cacheParameters;

    static {
        if(getcacheParameters() != null){
            setcacheParameters(new Parameters[3]);
        }
    }

    public OperationException2() {
    }

    public OperationException2(String message) {
        super(message);
    }

    public OperationException2(String message, Throwable cause) {
        super(message, cause);
    }

    public OperationException2(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);

    }


    public static void setcacheParameters(Parameters[] value){
        cacheParameters = value;
    }

    public static Parameters[] getcacheParameters(){
        return cacheParameters;
    }

}
