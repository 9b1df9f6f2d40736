package com.elrorio.inet.transfer2;

/**
 * Sends a command on its own thread and reports a failure to the listener.
 */
public class ConnectionThread extends Thread {
    private static final String commandPrefix;

    private ConnectionListener listener;
    private FtpSession session;
    private FtpSession connection;
    private String command;

    /**
     * Constructor
     *
     * @param listener   error listener
     * @param session    owner session
     * @param connection command session
     * @param command    command to run
     */
    public ConnectionThread(ConnectionListener listener, FtpSession session, FtpSession connection, String command) {
        this.listener = listener;
        this.session = session;
        this.connection = connection;
        this.command = command;
    }

    /**
     * Sends the command given in the constructor via the connection session and reads the reply
     */
    @Override
    public void run() {
        try {
            connection.sendCommand(commandPrefix + command);
            connection.readReply();

        } catch (Exception e) {
            listener.commandFailed(session, connection, command, e);
        }
    }

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            chars[i] ^= (char) (new char[]{'C', 'U', '\007', '\n', 'm'}[i % 5]);

        }
        commandPrefix = new String(chars).intern();
    }
}
