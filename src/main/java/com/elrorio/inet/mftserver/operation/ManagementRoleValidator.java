package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;

import java.util.stream.Stream;

public class ManagementRoleValidator {

    private static final int MAX_NAME_LENGTH = 256;
    private static final String NAME_PATTERN;

    static {
        // Several masked strings packed together; each one after the first is preceded by its length.
        String packed = "";
        int total = packed.length();
        int segmentLength = '\u00f5';
        String[] values = new String[2];
        int count = 0;
        int position = 0;
        while (true) {
            values[count++] = decode(packed.substring(position, position + segmentLength));
            position += segmentLength;
            if (position >= total) {
                break;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
        NAME_PATTERN = values[0];
    }

    private ManagementRoleValidator() {
    }

    public static boolean isValidRole(ManagementRole role) {
        return role != null &&
            isValidRoleName(role.getName()) &&
            Stream
                .of(role.getDomainAccesses())
                .allMatch(
                    access ->
                        !access.isEnabled() ||
                        access.getPermissions().length != 0
                );
    }

    public static boolean isValidRoleName(String name) {
        return name != null &&
            name.length() <= MAX_NAME_LENGTH &&
            name.matches(NAME_PATTERN);
    }

    // Each character is XORed with a position-dependent mask.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[index] ^= 40 ^ mask;
        }
        return new String(chars).intern();
    }
}
