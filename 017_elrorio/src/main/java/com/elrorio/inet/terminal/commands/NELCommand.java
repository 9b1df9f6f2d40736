package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * The NEL command scrolls up and moves the cursor home.
 */
public class NELCommand implements ControlCommand {

    public static final String
            CANONICAL_FORM = "";

    private NELCommand() {
    }

    public static NELCommand getInstance() {
        return instance;
    }

    private static final NELCommand instance = new NELCommand();

    public void execute(int[] args, Terminal terminal ) {

        Screen.Cursor cursor
                = terminal.getScreen().getCursor();
        cursor.scrollUp();
        cursor.moveHome();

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
                return 66;
            case 2:
                return 27;
            case 1:
                return 61;
            case 0:
                return 56;
            default:
                return 55;
        }
    }

}
