package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * The DECTST command invokes specific confidence tests.
 */
public class DECTSTCommand implements ControlCommand {

    public static final String
            CANONICAL_FORM = "";

    private DECTSTCommand() {
    }

    public static DECTSTCommand getInstance() {
        return instance;
    }

    private static final DECTSTCommand instance = new DECTSTCommand();

    public void execute(int[] args, Terminal terminal ) { }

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
        request.append('y');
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
                return 123;
            case 2:
                return 95;
            case 1:
                return 39;
            case 0:
                return 16;
            default:
                return 60;
        }
    }

}
