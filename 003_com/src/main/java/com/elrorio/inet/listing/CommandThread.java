package com.elrorio.inet.listing;

/**
 * This is the thread that sends a command to the server.
 */
public class CommandThread extends Thread {
    private TransferManager     listener;
    private FtpSession         connection;
	private FtpSession		fallbackConnection;
	private String 	                 command;
    private static final String commandPrefix = xorDecode(xorChars(""));

	/**
	 * The constructor that takes the server and command.
	 * @param listener the listener notified if sending the command fails.
	 * @param connection the FtpSession object.
	 * @param fallbackConnection the FtpSession object.
	 * @param command The command to be send to server.
	 */
	public CommandThread(TransferManager listener, FtpSession connection,
					     FtpSession fallbackConnection, String command){
		this.listener =  listener;
		this.connection = connection;
		this.fallbackConnection =  fallbackConnection;
		this.command =  command;
	}

	/**
	 * This runs the thread.
	 */
	@Override
	public void run(){
		try{
			connection.sendCommand(commandPrefix + command);
		}catch(Exception exc){
			listener.notifyTransferError(connection, fallbackConnection,  command, exc);
		}
	}

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0xd);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ getKey(i % 5));
        }
        return new String(chars).intern();
    }

    private static int getKey(int i) {
        switch (i) {
            case 0:
                return 0x1d;
            case 1:
                return 0x12;
            case 2:
                return 0x18;
            case 3:
                return 0x4d;
            default:
                return 0xd;
        }
    }
}
