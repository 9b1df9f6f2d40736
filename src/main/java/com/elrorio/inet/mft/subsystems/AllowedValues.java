package com.elrorio.inet.mft.subsystems;

import com.elrorio.LicenseException;
import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.List;

public class AllowedValues {

    public final String name;
    public final List<String> values;
    private static final String[] STRINGS = {decode(unmask("")),
            decode(unmask("")), decode(unmask(""))};

    public AllowedValues(String name, String ... values) {
        Assert.notNull(name);
        this.name = name;
        this.values = Arrays.asList(values);
    }

    public void validate(String value) throws LicenseException {
        if (!values.contains(value))
            throw new LicenseException(STRINGS[0]);
    }

    @Override
    public String toString() {
        return STRINGS[2] + name + '\'' +
                STRINGS[1] + values +
                '}';
    }

    // Decodes an obfuscated string constant (first step).
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    // Decodes an obfuscated string constant (second step).
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
