package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.inet.terminal.VT52Set;

public class RMCommand implements ControlCommand {

    public static final String
            CANONICAL_FORM = "";

    private RMCommand() {
    }

    public static RMCommand getInstance() {
        return instance;
    }

    private static final RMCommand instance = new RMCommand();

    public void execute( int[] args, Terminal terminal ) {

        int i = 0;
        if ( args == null ||
                args.length <= 0 ) {

            return;

        }
        for ( ; i < args.length; ++i ) {

            resetMode( args[i], terminal );

        }

    }
    // Resets one terminal mode selected by its numeric parameter.
    private void resetMode( int parameter, Terminal terminal ) {

        switch ( parameter ) {

            case 2 :

                terminal.setCommandSet(VT52Set.getInstance());
                return;

            case 6 :

                terminal.getScreen().setOriginMode(false);
                return;

            case 7 :

                terminal.setAutoWrapMode(false);
                return;

            case 20 :

                terminal.setLNMMode(false);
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
        request.append('l');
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
                return 34;
            case 2:
                return 110;
            case 1:
                return 116;
            case 0:
                return 66;
            default:
                return 82;
        }
    }

}
