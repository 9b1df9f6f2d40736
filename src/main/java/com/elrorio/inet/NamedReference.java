package com.elrorio.inet;

public class NamedReference extends BaseEvent {

    private String name;

    private static final String strings = decodeXor(toXorChars(""));

    public NamedReference(Object source, String name) {
        super(source);
        this.name = name;
    }

    @Override
    public void dispatch(MessageListener2 listener) {
        if (listener != null)
            listener.handleHeartbeatEvent(this);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return strings + name;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x4a);
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int and = i % 5;
            int xor;
            switch (and) {
                case 0:
                    xor = 18;
                    break;
                case 1:
                    xor = 121;
                    break;
                case 2:
                    xor = 111;
                    break;
                case 3:
                    xor = 19;
                    break;
                default:
                    xor = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ xor);
        }
        return new String(chars).intern();
    }

}
