package com.elrorio.inet.mft.operation;

public class OperationException2 extends Exception {

    public static OperationException2 wrap(Throwable t) {
        return t instanceof OperationException2 ? (OperationException2) t :
               t.getMessage() != null ? new OperationException2(t.getMessage(), t) : new OperationException2(t);
    }

    public OperationException2() {
    }

    public OperationException2(String s) {
        super(s);
    }

    public OperationException2(String s, Throwable cause) {
        super(s, cause);
    }

    public OperationException2(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    private static int checkState;

    static {
        if (computeCheckValue() != 0) {
            setCheckState(114);
        }
    }

    public static void setCheckState(int v) {
        checkState = v;
    }

    public static int getCheckState() {
        return checkState;
    }

    public static int computeCheckValue() {
        if (getCheckState() == 0) {
            return 59;
        } else {
            return 0;
        }
    }
}
