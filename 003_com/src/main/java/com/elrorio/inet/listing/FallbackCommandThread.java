package com.elrorio.inet.listing;

public class FallbackCommandThread extends Thread {
    private TransferManager     listener;
    private FtpSession         fallbackConnection;
	private FtpSession			connection;
	private String 	                 command;
    private static final String commandPrefix = xorDecode(xorChars(""));

	/**
	 * The constructor that takes the server and command.
	 * @param listener the listener notified if sending the command fails.
	 * @param fallbackConnection the FtpSession object.
	 * @param connection the FtpSession object.
	 * @param command The command to be send to server.
	 */
	public FallbackCommandThread(TransferManager listener, FtpSession fallbackConnection,
                                        FtpSession connection, String command){
		this.listener =  listener;
		this.fallbackConnection =  fallbackConnection;
		this.connection =  connection;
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
			listener.notifyTransferError(fallbackConnection, connection,  command, exc);
		}
	}

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x47);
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
                return 0x7a;
            case 1:
                return 0x14;
            case 2:
                return 0x22;
            case 3:
                return 0x3a;
            default:
                return 0x47;
        }
    }
}
