package com.elrorio.inet;

/**
 * Launches a command
 */

public class CommandThread extends Thread {
    private TransferManager2 listener = null;
    private ClientSettings transfer = null;
    private ClientSettings session = null;
    private String command = "";

    public CommandThread(TransferManager2 listener, ClientSettings tf,
                         ClientSettings ssn, String cmd) {
        this.listener = listener;
        transfer = tf;
        session = ssn;
        command = cmd;
    }

    @Override
    public void run() {
        try {
            session.sendCommand(commandPrefix + command);
            session.readResponse();
        } catch (Exception ex) {
            listener.fireTransferError(transfer, session, command,
                    ex);
        }
    }

    private static final String commandPrefix = unmaskString(123, unmaskChars(""));

    private static char[] unmaskChars(String s) {
        char[] cs = s.toCharArray();

        if (cs.length < 2) {
            cs[0] ^= 0x40;
        }

        return cs;
    }

    private static String unmaskString(int i, char[] cs) {

        for (int j = 0; j < cs.length; j++) {
            cs[j] ^= i ^ (j % 7 == 2 ? 90 : (j % 7 == 3 ? 11 : (j % 7 == 0 ? 28 : (j % 7 == 5 ? 84 : (j % 7 == 4 ? 26 : (j % 7 == 6 ? 64 : 114))))));
        }

        return new String(cs).intern();
    }
}
