package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.util.StringUtils;

import java.util.regex.Pattern;

public class DropZoneDescriptorValidator {

    private static final int MAX_NAME_LENGTH = 256;
    private static final Pattern NAME_PATTERN;
    private static final int MAX_PATH_LENGTH = 2048;

    private static final String OWNER_PATTERN;
    private static final String[] PATTERNS;

    static {
        // Splits the length-prefixed segments and XOR-decodes each one
        final String[] strings = new String[3];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        char segmentLength = '\u0095';
        setState(0);
        int index = -1;
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 23;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 43;
                        break;
                    case 4:
                        key = 38;
                        break;
                    case 5:
                        key = 90;
                        break;
                    default:
                        key = 115;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (57 ^ key));
            }
            strings[count++] = new String(chars).intern();
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            break;
        }
        PATTERNS = strings;
        OWNER_PATTERN = PATTERNS[1];
        NAME_PATTERN = Pattern.compile(PATTERNS[2], Pattern.UNIX_LINES);
    }

    public static boolean isValid(final DropZoneDescriptor descriptor) {
        return descriptor != null &&
                isValidZoneName(descriptor.getZoneName()) &&
                isValidAccountName(descriptor.getAccountName()) &&
                isValidVirtualDirectory(descriptor.getVirtualZoneDirectory()) &&
                isValidUrlBrandingName(descriptor.getUrlBrandingName()) &&
                isValidOwner(descriptor.getOwner());
    }

    public static boolean isValidZoneName(final String zoneName) {
        return zoneName != null &&
                !zoneName.isEmpty() &&
                zoneName.length() <= MAX_NAME_LENGTH &&
                NAME_PATTERN.matcher(zoneName).matches();
    }

    private static boolean isValidAccountName(final String accountName) {
        return accountName != null &&
                !accountName.isEmpty() &&
                accountName.length() <= MAX_NAME_LENGTH;
    }

    private static boolean isValidVirtualDirectory(final String directory) {
        return directory != null &&
                !directory.isEmpty() &&
                directory.length() <= MAX_PATH_LENGTH;
    }

    private static boolean isValidUrlBrandingName(final String name) {
        return !StringUtils.isNotBlank(name) || (
                name.length() <= MAX_NAME_LENGTH &&
                        name.matches(PATTERNS[0])
        );
    }

    private static boolean isValidOwner(final String owner) {
        return !StringUtils.isNotBlank(owner) || (
                owner.length() <= MAX_NAME_LENGTH &&
                        owner.matches(OWNER_PATTERN)
        );
    }

    private DropZoneDescriptorValidator() {
        // Utility class
    }

    public static void setState(int s) {
        DropZoneDescriptorValidator.state = s;
    }

    public static int getState() {
        return state;
    }

    public static int getStateCode() {
        if (getState() == 0) {
            return 25 + 2;
        }
        return 0;
    }

    private static int state;
}
