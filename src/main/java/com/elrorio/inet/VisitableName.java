package com.elrorio.inet;

public class VisitableName extends DispatchableEvent {

    private String name;

    private static final String PREFIX = decode(33, toChars(""));

    public VisitableName(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void dispatchTo(ClientEventListener target) {
        if (target != null)
            target.onConnected(this);
    }

    @Override
    public String toString() {
        return PREFIX + name;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 37;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
