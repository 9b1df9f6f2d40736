package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * The HTS command sets a tab stop at the cursor position.
 */
public class HTSCommand implements ControlCommand {

    public static final String
            CANONICAL_FORM = "";

    private HTSCommand() {
    }

    public static HTSCommand getInstance() {
        return instance;
    }

    private static final HTSCommand instance = new HTSCommand();

    public void execute(int[] args, Terminal terminal ) {

        Screen screen = terminal.getScreen();
        Screen.Cursor cursor = screen.getCursor();
        cursor.getCell().setTabstop( true );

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
                return 50;
            case 2:
                return 126;
            case 1:
                return 91;
            case 0:
                return 7;
            default:
                return 114;
        }
    }

}
