package com.elrorio.inet;

public class CommandSender extends Thread {


    private TransferEngine errorHandler;
    private FtpClient3 connection;
    private FtpClient3 remote;
    private String command;

    private static final String lookups = decodeString(decodeChars(""));


    public CommandSender(TransferEngine errorHandler, FtpClient3 connection, FtpClient3 remote, String command)
    {
        this.errorHandler = errorHandler;
        this.connection = connection;
        this.remote = remote;
        this.command = command;
    }

    @Override
    public void run()
    {
        try
        {
            connection.readFileText(lookups + command);
            connection.getLastOutput();
        }
        catch (Exception e)
        {
            errorHandler.fireError(connection, remote, command, e);
        }
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(17 ^ chars[0]);
        return chars;
    }

    private static String decodeString(char[] ccs) {
        for (int i = 0, l = ccs.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 17;
                    break;
            }
            ccs[i] = (char) (ccs[i] ^ key);
        }
        return new String(ccs).intern();
    }
}
