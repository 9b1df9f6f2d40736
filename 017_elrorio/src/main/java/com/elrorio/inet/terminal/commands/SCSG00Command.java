package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.SpecialGraphic;
import com.elrorio.inet.terminal.Terminal;

public class SCSG00Command implements ControlCommand {
    public static final String CANONICAL_FORM = "";
    private static final SCSG00Command instance = new SCSG00Command();

    public static SCSG00Command getInstance() {
        return instance;
    }

    private SCSG00Command() {
    }

    public void execute(int[] args, Terminal terminal) {
        terminal.setG0(SpecialGraphic.getInstance());
    }

    public void send(int[] args, Terminal terminal) {
        terminal.send(decode(CANONICAL_FORM));
    }

    // XOR-decodes an obfuscated string with a 5-byte repeating key
    private static String decode(String s) {
        char[] data = s.toCharArray();
        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= (int)((new byte[]{0x20, 0x2b, 0x34, 0x67, 0x54})[(i % 5)]);
        }

        return new String(data);
    }

}
