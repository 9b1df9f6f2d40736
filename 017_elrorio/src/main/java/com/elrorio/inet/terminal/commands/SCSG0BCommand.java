package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.inet.terminal.USAscii;

public class SCSG0BCommand implements ControlCommand {
    public static final String CANONICAL_FORM = "";
    private static final SCSG0BCommand instance = new SCSG0BCommand();

    public static SCSG0BCommand getInstance() {
        return instance;
    }

    private SCSG0BCommand() {
    }

    public void execute(int[] args, Terminal terminal) {
        terminal.setG0(USAscii.getInstance());
    }

    public void send(int[] args, Terminal terminal) {
        terminal.send(decode(CANONICAL_FORM));
    }

    // XOR-decodes an obfuscated string with a 5-byte repeating key
    private static String decode(String s) {
        char[] data = s.toCharArray();
        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= (int)((new byte[]{0x15, 0x69, 0x77, 0x36, 0x4a})[(i % 5)]);
        }

        return new String(data);
    }

}
