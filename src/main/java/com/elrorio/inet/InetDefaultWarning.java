package com.elrorio.inet;

public class InetDefaultWarning extends InetWarningBase {

    //static

    private static final long serialVersionUID = 4751091155634797096L;
    private static final String defaultMessage;

    static {
        char[] chars = "".toCharArray();
        int ord = 0;
        // each character is XORed with a rotating key mixed with a fixed seed
        do {
            int key;
            switch (ord % 7) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 126;
                    break;
                case 4:
                    key = 90;
                    break;
                case 5:
                    key = 99;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[ord] = (char) (chars[ord] ^ (60 ^ key));
            ord++;
        } while (ord < chars.length);
        String s = new String(chars);
        defaultMessage = s.intern();
    }

    public InetDefaultWarning() {
        super(defaultMessage);
    }

}
