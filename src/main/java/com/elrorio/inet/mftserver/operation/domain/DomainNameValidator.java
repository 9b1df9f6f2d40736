package com.elrorio.inet.mftserver.operation.domain;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

import java.util.regex.Pattern;

public class DomainNameValidator {
    public static boolean isValidDomain(DomainDescriptor domainDescriptor) {
        return domainDescriptor != null && isValidName(domainDescriptor.getName());
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty() && namePattern.matcher(name).matches();
    }

    // the pattern text is kept encoded and decoded when the class loads
    private static final Pattern namePattern = Pattern.compile(decode(""));

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (106 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private DomainNameValidator() {
    }
}
