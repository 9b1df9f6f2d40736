package com.elrorio.inet;

public class IntPairMessage extends HandlerSetBase<StatusListener> {

    private static final String prefix = decodeToString(toKeyChars(""));

    public IntPairMessage(int first, int second) {
        super(first, second);
    }

    public IntPairMessage() {
        this(0, 0);
    }

    @Override
    public void process(StatusListener listener) {
        listener.onStatus(this);
    }

    @Override
    public String toString() {
        return prefix + super.toString();
    }

    private static char[] toKeyChars(String s) {
                 char[] c = s.toCharArray();
                 if (c.length < 2) {
                     c[0] = (char)(c[0] ^ 74);
                 }
                 return c;
             }
    private static String decodeToString(char[] chars) {
                 for (int i = 0, l = chars.length; i < l; i++) {
                     int c = 0;
                     switch (i % 5) {
                         case 0:
                             c = 63;
                             break;
                         case 1:
                             c = 119;
                             break;
                         case 2:
                             c = 60;
                             break;
                         case 3:
                             c = 17;
                             break;
                         case 4:
                             c = 74;
                             break;
                     }
                     chars[i] = (char)(chars[i] ^ c);
                 }
                 return new String(chars).intern();
             }

}
