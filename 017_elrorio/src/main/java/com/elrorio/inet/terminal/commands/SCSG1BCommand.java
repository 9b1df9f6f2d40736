package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.Terminal;
import com.elrorio.inet.terminal.USAscii;

public class SCSG1BCommand implements ControlCommand {
    public static final String CANONICAL_FORM = "";
    private static final SCSG1BCommand instance = new SCSG1BCommand();

    public static SCSG1BCommand getInstance() {
        return instance;
    }

    private SCSG1BCommand() {
    }

    public void execute(int[] args, Terminal terminal) {
        terminal.setG1(USAscii.getInstance());
    }

    public void send(int[] args, Terminal terminal) {
        terminal.send(decode(CANONICAL_FORM));
    }

    // XOR-decodes an obfuscated string with a 5-byte repeating key
    private static String decode(String s) {
        char[] data = s.toCharArray();
        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= (int)((new byte[]{0x6e, 0x69, 0x30, 0x56, 0x2a})[(i % 5)]);
        }

        return new String(data);
    }

}
