package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.SpecialGraphic;
import com.elrorio.inet.terminal.Terminal;

/**
 * The GM command uses special graphics character set
 * for generating drawing characters.
 */
public class GMCommand implements ControlCommand {

    public static final String
            CANONICAL_FORM = "";

    private GMCommand() {
    }

    public static GMCommand getInstance() {
        return instance;
    }

    private static final GMCommand instance = new GMCommand();

    public void execute(int[] args, Terminal terminal ) {

        terminal.setCharSet(SpecialGraphic.getInstance());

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
                return 19;
            case 2:
                return 117;
            case 1:
                return 95;
            case 0:
                return 95;
            default:
                return 19;
        }
    }

}
