package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;

import java.util.stream.Stream;

public class RoleValidator {

    private static final String defaultName;
    private static final int MAX_NAME_LENGTH = 256;


    private RoleValidator () {
    }

    public static boolean isValidRole(ManagementRole role) {
        return role != null
                && isValidName(role.getName())
                && Stream.of(role.getDomainAccesses())
                .allMatch(domainAccess -> !domainAccess.isEnabled() || domainAccess.getPermissions().length != 0);
    }

    public static boolean isValidName(String roleName) {
        return (roleName != null
                && roleName.length() <= MAX_NAME_LENGTH
                && roleName.matches(messages[1]));
    }

    public static void setMode(int mode) {
        RoleValidator.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getModeCode() {
        return getMode() == 0 ? 76 : 0;
    }

    private static int mode;
    private static final String[] messages;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u00f5';
        setMode(78);
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (75 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        messages = decoded;
        defaultName = messages[0];
    }
}
