package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;

public class TBCCommand implements ControlCommand {
    public static final String CANONICAL_FORM = "";
    private static final TBCCommand instance = new TBCCommand();

    public static TBCCommand getInstance() {
        return instance;
    }

    private TBCCommand() {
    }

    public void execute(int[] args, Terminal terminal) {
        boolean bypass;
        int i = 0;
        bypass = RICommand.bypassChecks;
        if (!(bypass || args != null) || args.length == 0) {
            applyClear(0, terminal);
            return;
        }
        while (i < args.length) {
            applyClear(args[i], terminal);
            i++;
        }
    }

    public void send(int[] args, Terminal terminal) {
        if (!(RICommand.bypassChecks || args != null) || args.length == 0) {
            terminal.send(decode(CANONICAL_FORM));
            return;
        }
        int i = 0;
        StringBuffer data = new StringBuffer(decode(CANONICAL_FORM));
        boolean running = true;
        do {
            if (running ^ RICommand.bypassChecks) {
                if (running && i < args.length) {
                    data.append(args[i]);
                    if (!(RICommand.bypassChecks || i >= args.length - 1))
                        data.append(';');
                    i++;
                    running = true;
                } else {
                    data.append('g');
                    break;
                }
            } else {
                break;
            }
        } while (true);
        terminal.send(data.toString());
    }

    private void applyClear(int i, Terminal terminal) {
        boolean bypass;
        bypass = RICommand.bypassChecks;
        switch (i) {
        case 0:
            terminal.getScreen().getCursor().getCell().setTabstop(false);
            if (!bypass) {
                break;
            }

        case 3:
            terminal.getScreen().clearTabs();
            break;
        }
    }

    // XOR-decodes an obfuscated string with a 5-byte repeating key
    private static String decode(String s) {
        char[] data = s.toCharArray();
        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= (int)((new byte[]{0x3e, 0x66, 0x63, 0x36, 0x67})[(i % 5)]);
        }

        return new String(data);
    }

}
