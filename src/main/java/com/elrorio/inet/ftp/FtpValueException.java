package com.elrorio.inet.ftp;

public class FtpValueException extends Exception {
    private static int[] values;

    static {
        if (getValues() != null) {
            setValues(new int[5]);
        }
    }

    public static void setValues(int[] values) {
        FtpValueException.values = values;
    }

    public static int[] getValues() {
        return values;
    }
}
