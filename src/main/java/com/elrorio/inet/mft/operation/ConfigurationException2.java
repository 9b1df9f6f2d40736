package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;

public class ConfigurationException2 extends Exception {

    public static ConfigurationException2 wrap(Throwable t) {
        return t instanceof ConfigurationException2 ? (ConfigurationException2) t : new ConfigurationException2(t);
    }

    public ConfigurationException2() {
    }

    public ConfigurationException2(String message) {
        super(message);
    }

    public ConfigurationException2(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigurationException2(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        int tmp = getCheckState();
        if (Parameters.getCheckFlag()) {
            tmp++;
            setCheckState(tmp);
        }
    }

    private static int checkState;

    static {
        if (getCheckState() != 0) {
            setCheckState(109);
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
            return 98;
        } else {
            return 0;
        }
    }


    private static final long serialVersionUID = -9213254224529505617L;
}
