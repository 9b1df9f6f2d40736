/*
 * Holds a phone entry as a code, a number and an optional extension. The full and copy
 * constructors go through the setters, so code and number pass notNull checks while extension may
 * be null. The no-argument constructor leaves all three null.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class Phone {

    private String code;

    private String number;

    private String extension;

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public Phone(String code, String number, String extension) {
        setCode(code);
        setNumber(number);
        setExtension(extension);
    }

    public Phone(Phone phone) {
        // Because this goes through the setters, copying a Phone whose code or number is still
        // null runs into their notNull checks.
        this(phone.code, phone.number, phone.extension);
    }

    public Phone() {
    }

    public String getCode () {
        return code;
    }

    public void setCode (String code) {
        Assert.notNull(code);
        this.code = code;
    }

    public String getNumber () {
        return number;
    }

    public void setNumber (String number) {
        Assert.notNull(number);
        this.number = number;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Each value follows its label and is closed with a quote, and the text ends with a brace;
        // a null extension prints as null.
        return STRINGS[2] + code + '\'' +
            STRINGS[0] + number + '\'' +
            STRINGS[1] + extension + '\'' +
            '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
