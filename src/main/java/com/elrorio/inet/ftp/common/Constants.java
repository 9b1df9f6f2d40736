package com.elrorio.inet.ftp.common;

/**
 * Delimiters, global constants, etc.
 */
public final class Constants {

    public static final String SP = " ";

    public static final char SP_CHAR = ' ';

    public static final byte SP_BYTE = (byte) SP_CHAR;


    public static final String EOL = "\r\n";

    public static final byte[] EOL_BYTES = {(byte) EOL.charAt(0),
        (byte) EOL.charAt(1)};


    /**
     * Character encoding for parsing command lines after login
     */
    public static final String COMMAND_LINE_ENCODING = "UTF-8";

    private Constants() {
        super();
    }

}
