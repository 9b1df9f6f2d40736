package com.elrorio.inet;

public class RangeMessage extends AbstractSocketConfig<RangeVisitor> {

    public final int start;
    public final int end;
    private static final String[] strings = {
        decryptToString(decryptToChars("")),
        decryptToString(decryptToChars("")),
        decryptToString(decryptToChars("")),
        decryptToString(decryptToChars("")),
        decryptToString(decryptToChars(""))
    };

    public RangeMessage(int version, int start, int end) {
        super(version);
        this.start = start;
        this.end = end;
    }

    @Override
    public void accept(RangeVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return strings[2] + version +
               strings[4] + localAddress +
               strings[3] + remoteAddress +
               strings[1] + start +
               strings[0] + end + '}';
    }

    private static char[] decryptToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    private static String decryptToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x7f;
                case 1 -> 0x3a;
                case 2 -> 0x40;
                case 3 -> 0x37;
                default -> 0xd;
            };
        }

        return new String(chars).intern();
    }
}
