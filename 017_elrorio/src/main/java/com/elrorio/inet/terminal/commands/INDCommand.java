package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

public class INDCommand implements ControlCommand {

    public static final String
            CANONICAL_FORM = "\":";

    private INDCommand() {
    }

    public static INDCommand getInstance() {
        return instance;
    }

    private static final INDCommand instance = new INDCommand();

    public void execute(int[] args, Terminal terminal ) {

        terminal.getScreen().getCursor().scrollUp();

    }

    public void send(int[] args, Terminal terminal) {

        terminal.send(xorDecode(""));

    }
    private static String xorDecode(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ xorKey(i % 5));
        }
        return new String(chars);
    }

    private static int xorKey(int idx) {
        switch (idx) {
            case 3:
                return 44;
            case 2:
                return 11;
            case 1:
                return 126;
            case 0:
                return 57;
            default:
                return 55;
        }
    }

}
