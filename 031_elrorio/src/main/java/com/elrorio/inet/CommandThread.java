package com.elrorio.inet;

public class CommandThread extends Thread {

    private CommandErrorHandler errorHandler;
    private DisconnectMenuItem connection;
    private DisconnectMenuItem peer;
    private String command;

    public CommandThread(CommandErrorHandler errorHandler, DisconnectMenuItem connection, DisconnectMenuItem peer, String command) {
        this.errorHandler = errorHandler;
        this.connection = connection;
        this.peer = peer;
        this.command = command;
    }

    @Override
    public void run() {
        try {
            connection.sendCommand(prefix + command);
        } catch (Exception e) {
            errorHandler.handleError(connection, peer, command, e);
        }
    }

    private static final String prefix = decodeString(decodeChars(""));

    private static char[] decodeChars(String input){
        char[] enc = input.toCharArray();
        if(enc.length < 2){
            enc[0] = (char)(enc[0] ^ 0x4E);
        }
        return enc;
    }

    private static String decodeString(char[] enc){
        for (int i = 0, l = enc.length; l > i; i++){
            switch(i % 5){
                case 0:
                    enc[i] = (char)(enc[i] ^ 0x16);
                    break;
                case 1:
                    enc[i] = (char)(enc[i] ^ 0x7a);
                    break;
                case 2:
                    enc[i] = (char)(enc[i] ^ 0x16);
                    break;
                case 3:
                    enc[i] = (char)(enc[i] ^ 0x78);
                    break;
                default:
                    enc[i] = (char)(enc[i] ^ 0x4e);
            }
        }
        return new String(enc).intern();
    }
}
