/*
 * IOException subtype for the management adapter; wrap passes an existing instance through
 * unchanged and wraps any other throwable as its cause. A static string table is shared by all
 * instances and filled with an empty five-slot array when the class loads.
 */
package com.elrorio.inet.mftserver.adapter.management;

import java.io.IOException;

public class ManagementIOException extends IOException
{
    private static String[] stringTable = null;

    static {
        if (getStringTable() == null) {
            setStringTable(new String[5]);
        }
    }

    public static ManagementIOException wrap(Throwable cause) {
        if (cause instanceof ManagementIOException) {
            return (ManagementIOException) cause;
        }

        return new ManagementIOException(cause);
    }

    public ManagementIOException() {
    }

    public ManagementIOException(String s) {
        super(s);
    }

    public ManagementIOException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public ManagementIOException(Throwable throwable) {
        // Falls back to toString when the cause has no message, so the message is never null for a
        // non-null cause.
        super((throwable.getMessage() != null) ? throwable.getMessage() : throwable.toString(), throwable);
    }

    public static void setStringTable(String[] table)
    {
	stringTable = table;
    }

    public static String[] getStringTable()
    {
	return stringTable;
    }

}
