package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

/**
 * The DSR command handles device status reports.
 * Parameter 5 is answered with a status report,
 * parameter 6 with a cursor position report.
 */
public class DSRCommand implements ControlCommand {

    public static final String
            CANONICAL_FORM = "";

    private DSRCommand() {
    }

    public static DSRCommand getInstance() {
        return instance;
    }

    private static final DSRCommand instance = new DSRCommand();

    public void execute(int[] args, Terminal terminal ) {

        if (args == null ||
                args.length <= 0) {

            return;

        }
        for (int i = 0; i < args.length; ++i) {

            handleReportRequest(args[i], terminal);

        }

    }
    private void handleReportRequest(int status, Terminal terminal) {

        switch (status) {

            case 5:

                terminal.send(xorDecode(""));
                return;

            case 6:

                CPRCommand.getInstance().send(null, terminal );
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
        request.append('n');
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
                return 77;
            case 2:
                return 56;
            case 1:
                return 52;
            case 0:
                return 31;
            default:
                return 19;
        }
    }

}
