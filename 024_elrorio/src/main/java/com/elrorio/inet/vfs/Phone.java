/*
 * Holds a phone number as a code, a number and an optional extension. Through the setters, code
 * and number must be non-null, while the extension may be null. The no-arg constructor skips the
 * setters and leaves all three fields null until they are set.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

/**
 * Represents a phone number.
 */
@SuppressObfuscation
public class Phone {

    private String code;
    private String number;
    private String extension;
    
    /**
     * Routes every argument through its setter, so the same null checks apply as for later
     * updates.
     */
    public Phone(String code, String number, String extension) {
        setCode(code);
        setNumber(number);
        setExtension(extension);
    }

    /**
     * Reads the source's fields directly but passes them to the checking constructor, so the copy
     * is held to the same non-null rules for code and number.
     */
    public Phone(Phone phone) {
        this(phone.code, phone.number, phone.extension);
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

    /**
     * Uses the labels in the order 1, 0, 2, with a quote after each value and a closing brace; a
     * null extension prints as "null".
     */
    public String toString() {
        return labels[1] + code + '\'' + labels[0] + number + '\'' + labels[2] + extension + '\'' + '}';
    }

    private static final String[] labels = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    private static char[] decodeChars(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^=  38;
        }
        return c;
    }

    private static String decodeString(final char[] c) {
        // XORs each character with one of five keys picked by index mod 5, then interns the result
        // so equal labels share a single instance.
        for (int i = 0, j = c.length; i < j; ++i) {
            switch (i%5) {
                case 0: {
                    c[i] ^=  14;
                    break;
                }
                case 1: {
                    c[i] ^=  91;
                    break;
                }
                case 2: {
                    c[i] ^=  81;
                    break;
                }
                case 3: {
                    c[i] ^=  41;
                    break;
                }
                default: {
                    c[i] ^=  38;
                    break;
                }
            }
        }
        return (new String(c)).intern();
    }

}
