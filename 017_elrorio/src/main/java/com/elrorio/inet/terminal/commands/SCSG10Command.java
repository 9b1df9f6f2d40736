package com.elrorio.inet.terminal.commands;

import com.elrorio.inet.terminal.SpecialGraphic;
import com.elrorio.inet.terminal.Terminal;

public class SCSG10Command implements ControlCommand {
    public static final String CANONICAL_FORM = "";
    private static final SCSG10Command instance = new SCSG10Command();

    public static SCSG10Command getInstance() {
        return instance;
    }

    private SCSG10Command() {
    }

    public void execute(int[] args, Terminal terminal) {
        terminal.setG1(SpecialGraphic.getInstance());
    }

    public void send(int[] args, Terminal terminal) {
        terminal.send(decode(CANONICAL_FORM));
    }

    // XOR-decodes an obfuscated string with a 5-byte repeating key
    private static String decode(String s) {
        char[] data = s.toCharArray();
        for (int i = 0, l = data.length; i < l; i++) {
            data[i] ^= (int)((new byte[]{0x15, 0x41, 0x49, 0x16, 0x33})[(i % 5)]);
        }

        return new String(data);
    }

}
