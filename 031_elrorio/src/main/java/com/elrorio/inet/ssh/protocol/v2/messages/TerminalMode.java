package com.elrorio.inet.ssh.protocol.v2.messages;

public class TerminalMode {

    public final int opcode;
    public final int value;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    public TerminalMode(int opcode, int value) {
        this.opcode = opcode;
        this.value = value;
    }

    public TerminalMode(Opcode opcode, int value) {
        this(opcode.code, value);
    }

    @Override
    public String toString() {
        return strings[1] + opcode + strings[0] + value + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the embedded string constants.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
