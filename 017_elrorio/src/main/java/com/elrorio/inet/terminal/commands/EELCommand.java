package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * The EEL command erases from the cursor to the
 * end of the current line.
 */
public class EELCommand implements ControlCommand {

    public static final String
            CANONICAL_FORM = "";

    private EELCommand() {
    }

    public static EELCommand getInstance() {
        return instance;
    }

    private static final EELCommand instance = new EELCommand();

    public void execute(int[] args, Terminal terminal ) {

        Screen screen = terminal.getScreen();

        screen.eraseLine(
                screen.getCursor().column(), screen.getMaxCol());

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
                return 103;
            case 2:
                return 14;
            case 1:
                return 18;
            case 0:
                return 15;
            default:
                return 82;
        }
    }

}
