package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Screen;
import com.elrorio.inet.terminal.Terminal;

/**
 * The EL command erases part or all of
 * the current line.
 */
public class ELCommand implements ControlCommand {

    public static final String
            CANONICAL_FORM = "";

    private ELCommand() {
    }

    public static ELCommand getInstance() {
        return instance;
    }

    private static final ELCommand instance = new ELCommand();

    public void execute(int[] args, Terminal terminal ) {

        int i=0;
        if (args == null ||
                args.length <= 0) {

            eraseLine(0, terminal);
            return;

        }
        for (; i < args.length; ++i) {

            eraseLine(args[i], terminal);

        }

    }
    private void eraseLine(int mode, Terminal terminal) {

        Screen screen = terminal.getScreen();
        int column = screen.getCursor().column();
        int maxCol = screen.getMaxCol();
        switch (mode) {

            case 0:

                screen.eraseLine(column, maxCol);
                return;

            case 1:

                screen.eraseLine(1, column);
                return;

            case 2:

                screen.eraseLine(1, maxCol);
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
        request.append('K');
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
                return 30;
            case 2:
                return 86;
            case 1:
                return 95;
            case 0:
                return 31;
            default:
                return 112;
        }
    }

}
