package com.elrorio.inet.mftserver.operation.domain;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;

import java.util.regex.Pattern;

public class DomainValidator {

    private static final Pattern namePattern;

    static {
        // Decodes the obfuscated name pattern
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (14 ^ mask));
            index++;
        } while (index < chars.length);
        namePattern = Pattern.compile(new String(chars).intern());
    }

    public static boolean isValid(DomainDescriptor domainDescriptor) {
        return domainDescriptor != null
                && DomainValidator.isValidName(domainDescriptor.getName())
                && DomainValidator.isValidDescription(domainDescriptor.getDescription());
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty() && name.length() <= 255
                && namePattern.matcher(name).matches();
    }

    private static boolean isValidDescription(String description) {
        return description == null || description.length() <= 1024;
    }

    private DomainValidator() {
    }

}
