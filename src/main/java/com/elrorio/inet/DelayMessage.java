package com.elrorio.inet;

public class DelayMessage extends AddressedMessage<DelayListener> {

    public final long delay;
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public DelayMessage(int code, long delay) {
        super(code);
        this.delay = delay;
    }

    @Override
    public void accept(DelayListener listener) {
        listener.onNotification(this);
    }

    @Override
    public String toString() {
        return strings[0] + this.delay + strings[1] + super.toString();
    }

    // Decodes an obfuscated string constant
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            char first;
            first =

            chars[i];

            {
                first ^= 108;
            }
            chars[i] = first;
        }
        return chars;
    }

    private static String decodeString(char[] arr) {
        int len = arr.length;
        for (int i=0; i<len; i++) {
            char e;
            char c = arr[i];
            switch(i % 5) {
                case 0:
                    e = '\037';
                    break;

                case 1:
                    e = '\023';
                    break;

                case 2:
                    e = '\031';
                    break;

                case 3:
                    e = '\007';
                    break;

                default:
                    e = 'l';
            }

            arr[i] = (char)(c ^ e);
        }

        return (new String(arr)).intern();
    }

}
