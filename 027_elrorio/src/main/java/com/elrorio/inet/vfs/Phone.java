package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class Phone {

    private String code;
    private String number;
    private String extension;

    public Phone(String code, String number, String extension) {
        setCode(code);
        setNumber(number);
        setExtension(extension);
    }

    public Phone(Phone copy) {
        this(copy.code, copy.number, copy.extension);
    }

    public Phone() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        Assert.notNull(code);
        this.code = code;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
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
        return strings[2] +
            code + '\'' +
            strings[1] +
            number + '\'' +
            strings[0] +
            extension + '\'' +
            '}';
    }
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 )
            chars[0] = (char)(chars[0] ^ 'Y');
        return chars;
    }

    // Reverses the XOR mask applied to the string constants.
    private static String decode(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(chars[i] ^ 'r');
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ 'e');
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ 'F');
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ 'u');
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ 'Y');
            }
        }

        return new String(chars).intern();
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };
}
