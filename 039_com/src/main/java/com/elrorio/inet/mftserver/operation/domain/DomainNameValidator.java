package com.elrorio.inet.mftserver.operation.domain;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

import java.util.regex.Pattern;

public class DomainNameValidator {

    private static final Pattern namePattern;

    static {
        // Decodes the encrypted pattern text in place.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (42 ^ mask));
            index++;
        } while (index < chars.length);
        namePattern = Pattern.compile(new String(chars).intern());
    }

    public static boolean isValidDescriptor(DomainDescriptor descriptor) {
        return descriptor != null && isValidName(descriptor.getName());
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty() && namePattern.matcher(name).matches();
    }

    private DomainNameValidator() {
    }

}
