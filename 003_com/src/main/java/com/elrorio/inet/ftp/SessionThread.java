/*
 * Runs one control-channel command on its own thread. It sends the command with a fixed prefix
 * over the control connection and reads the reply. Any exception from either step goes to the
 * error handler along with both connections and the command without its prefix.
 */
package com.elrorio.inet.ftp;

public class SessionThread extends Thread {

    private ConnectionHandler errorHandler;
    private Connection2 connection;
    private Connection2 controlConnection;
    private String command;
    private static final String commandPrefix = decodeString(decodeChars(""));

    public SessionThread(ConnectionHandler errorHandler, Connection2 connection, Connection2 controlConnection, String command) {
        this.errorHandler = errorHandler;
        this.connection = connection;
        this.controlConnection = controlConnection;
        this.command = command;
    }

    @Override
    public void run() {
        try {
            controlConnection.sendCommand(commandPrefix + command);
            controlConnection.readResponse();
        } catch (Exception e) {
            errorHandler.handleError(connection, controlConnection, command, e);
        }
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if ( c.length < 2 ) c[0] ^= 17;
        return c;
    }

    private static String decodeString(char[] c) {
        for ( int i = 0, l = c.length; i < l; i++ ) {
            // Keys repeat every five characters by index mod 5; index 5 wraps to 0 and uses 121.
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? 121 : i % 5 == 1 ? 53 : i % 5 == 2 ? 5 : i % 5 == 3 ? 73 : 17));
        }
        return (new String(c)).intern();
    }
}
