package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

/**
 * Represents user phone number.
 */
public class Phone {
    private String code;
    private String number;

    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),  // 0
        decodeString(toXorChars(""))   // 1
    };

    /**
     * Creates phone object.
     *
     * @param code country code.
     * @param number phone number.
     */
    public Phone(String code, String number) {
        setCode(code);
        setNumber(number);
    }

    /**
     * Creates new Phone object with values copied from another Phone object.
     *
     * @param source source phone.
     */
    public Phone(Phone source) {
        this(source.code,
             source.number);
    }

    /**
     * Creates empty phone object.
     */
    public Phone() {
    }

    /**
     * @return country phone code.
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code country phone code.
     */
    public void setCode(String code) {
        Assert.notNull(code);
        this.code = code;
    }


    /**
     * @return phone number.
     */
    public String getNumber() {
        return number;
    }

    /**
     * @param number phone number.
     */
    public void setNumber(String number) {
        Assert.notNull(number);
        this.number = number;
    }

    /**
     * Returns string representation of Phone object.
     *
     * @return string representation of Phone object.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[1])
                .append(code)
                .append('\'')
                .append(strings[0])
                .append(number)
                .append('\'')
                .append('}')
                .toString();
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x0c;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        int csLen = cs.length;
        for (int i = 0; i < csLen; i++) {
            char c = cs[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x08;
                    break;
                case 1:
                    c ^= 0x40;
                    break;
                case 2:
                    c ^= 0x24;
                    break;
                case 3:
                    c ^= 0x26;
                    break;
                case 4:
                default:
                    c ^= 0x0c;
                    break;
            }
            cs[i] = c;
        }
        return new String(cs).intern();
    }
}
