package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Parameters;

public class ConfigurationException2 extends Exception {
    private static final long serialVersionUID = -788757543567917696L;
    private static int code;

    public ConfigurationException2() {
    }

    public ConfigurationException2(String message) {
        super(message);
    }

    public ConfigurationException2(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigurationException2(Throwable cause) {
        super((null != cause.getMessage()) ? cause.getMessage() : cause.toString(), cause);

        if (0 != ConfigurationException2.computeCode()) {
            Parameters.setFlags(new int[2]);
        }
    }

    static {
        if (0 != ConfigurationException2.computeCode()) {
            setCode(4);
        }
    }

    public static void setCode(int code) {
        ConfigurationException2.code = code;
    }

    public static int getCode() {
        return code;
    }

    public static int computeCode() {
        if (0 == getCode()) {
            return 82;
        } else {
            return 0;
        }
    }
}
