package com.elrorio.inet;

public class ControlMessage extends AbstractSocketConfig<EventListener2> {
    private static final String[] labels = new String[] {xorDecode(toXorArray("")), xorDecode(toXorArray("")), xorDecode(toXorArray(""))};

    public ControlMessage(int version) {
        super(version);
    }

    @Override
    public void handle(EventListener2 listener) {
        listener.handle(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(labels[1]);
        builder.append(version);
        builder.append(labels[0]);
        builder.append(localAddress);
        builder.append(labels[2]);
        builder.append(remoteAddress);
        builder.append('}');
        return builder.toString();
    }

    private static char[] toXorArray(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x73;
        }
        return arr;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
