package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * The ED command erases part or all of the display.
 */
public class EDCommand implements ControlCommand {

    public static final String
            CANONICAL_FORM = "";

    private EDCommand() {
    }

    public static EDCommand getInstance() {
        return instance;
    }

    private static final EDCommand instance = new EDCommand();

    public void execute(int[] args, Terminal terminal ) {

        int i=0;
        if (args == null ||
                args.length <= 0) {

            eraseDisplay(0, terminal);
            return;

        }
        for (; i < args.length; ++i) {

            eraseDisplay(args[i], terminal);

        }

    }
    private void eraseDisplay( int mode, Terminal terminal ) {

        Screen screen = terminal.getScreen();
        switch (mode) {

            case 0:

                screen.erase(screen.getMaxRow(), screen.getMaxCol());
                return;

            case 1:

                screen.erase(1, 1);
                return;

            case 2:

                screen.erase();
                break;

        }

    }

    public void send(int[] args, Terminal terminal) {

        if (args == null || args.length == 0) {

            terminal.send(xorDecode(""));
            return;

        }
        StringBuffer request = new StringBuffer(xorDecode(""));
        for (int i = 0; i < args.length; ++i) {

            request.append(args[i]);
            if (i < args.length - 1) {

                request.append(';');

            }

        }
        request.append('J');
        terminal.send(request.toString());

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
                return 105;
            case 2:
                return 45;
            case 1:
                return 68;
            case 0:
                return 66;
            default:
                return 113;
        }
    }

}
