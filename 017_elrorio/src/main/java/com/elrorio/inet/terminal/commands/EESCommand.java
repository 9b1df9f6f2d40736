package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * The EES erases from the cursor to the end
 * of the screen.
 */
public class EESCommand implements ControlCommand {

    public static final String
            CANONICAL_FORM = "";

    private EESCommand() {
    }

    public static EESCommand getInstance() {
        return instance;
    }

    private static final EESCommand instance = new EESCommand();

    public void execute(int[] args, Terminal terminal ) {

        Screen screen = terminal.getScreen();
        screen.erase(screen.getMaxRow(), screen.getMaxCol());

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
                return 41;
            case 2:
                return 37;
            case 1:
                return 60;
            case 0:
                return 6;
            default:
                return 120;
        }
    }

}
