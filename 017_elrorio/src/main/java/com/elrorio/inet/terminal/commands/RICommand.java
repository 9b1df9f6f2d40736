package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * The RI command scrolls down at the cursor.
 */
public class RICommand implements ControlCommand {

    public static boolean bypassChecks;
    public static final String
            CANONICAL_FORM = "";

    private RICommand() {
    }

    public static RICommand getInstance() {
        return instance;
    }

    private static final RICommand instance = new RICommand();

    public void execute( int[] args, Terminal terminal ) {

        Screen.Cursor cursor
                = terminal.getScreen().getCursor();
        cursor.scrollDown();

    }

    public void send( int[] args, Terminal terminal ) {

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
                return 19;
            case 1:
                return 89;
            case 0:
                return 60;
            default:
                return 22;
        }
    }

}
