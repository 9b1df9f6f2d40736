package com.elrorio.inet.ftp2;

public class CommandThread extends Thread {
    /**
     * Error handler.
     */
    private ErrorHandler handler;

    /**
     * Parent connection.
     */
    private FtpClient parent;

    /**
     * Subordinate connection.
     */
    private FtpClient connection;

    /**
     * Command to execute.
     */
    private String command;

    private static final String commandPrefix;

    static {
        commandPrefix = decryptString(decryptChars(""));
    }

    /**
     * Constructs a CommandThread object.
     *
     * @param handler    error handler.
     * @param parent     parent connection.
     * @param connection subordinate connection.
     * @param command    command to execute.
     */
    public CommandThread(ErrorHandler handler, FtpClient parent, FtpClient connection, String command) {
        this.handler = handler;
        this.parent = parent;
        this.connection = connection;
        this.command = command;
    }

    /**
     * Sends the command, reporting failures to the error handler.
     */
    @Override
    public void run() {
        try {
            connection.sendCommand(commandPrefix + command);
        } catch (Exception ex) {
            handler.handleError(parent, connection, command, ex);
        }
    }

    private static char[] decryptChars(String s) {
        char[] data = s.toCharArray();

        if (data.length >= 2) {
            return data;
        }
        data[0] ^= 0x44;

        return data;
    }

    private static String decryptString(char[] data) {
        for (int idx1 = 0, idx2 = data.length; idx1 < idx2; ++idx1) {
            data[idx1] ^= "P:PiD".charAt(idx1 % 5);
        }
        return (new String(data)).intern();
    }
}
