package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.util.TextUtils;

import java.util.regex.Pattern;

public class DropZoneValidator {

    private static final String[] regexes = decode("", 5, 3);

    private static final int MAX_NAME_LENGTH = 256;
    private static final Pattern zoneNamePattern = Pattern.compile(regexes[0], Pattern.UNIX_LINES);
    private static final int MAX_PATH_LENGTH = 2048;

    private static final String brandingRegex = regexes[2];

    public static boolean isValidDescriptor(DropZoneDescriptor descriptor) {
        return descriptor != null
            && isValidZoneName(descriptor.getZoneName())
            && isValidAccountName(descriptor.getAccountName())
            && isValidVirtualDirectory(descriptor.getVirtualZoneDirectory())
            && isValidBrandingName(descriptor.getUrlBrandingName())
            && isValidOwner(descriptor.getOwner());
    }

    public static boolean isValidZoneName(String zoneName) {
        return zoneName != null && !zoneName.isEmpty()
            && zoneName.length() <= MAX_NAME_LENGTH
            && zoneNamePattern.matcher(zoneName).matches();
    }

    private static boolean isValidAccountName(String accountName) {
        return accountName != null && !accountName.isEmpty() && accountName.length() <= MAX_NAME_LENGTH;
    }

    private static boolean isValidVirtualDirectory(String virtualDirectory) {
        return virtualDirectory != null
            && !virtualDirectory.isEmpty()
            && virtualDirectory.length() <= MAX_PATH_LENGTH;
    }

    private static boolean isValidBrandingName(String brandingName) {
        return !TextUtils.isNotBlank(brandingName)
            || brandingName.length() <= MAX_NAME_LENGTH && brandingName.matches(brandingRegex);
    }

    private static boolean isValidOwner(String owner) {
        return !TextUtils.isNotBlank(owner)
            || owner.length() <= MAX_NAME_LENGTH && owner.matches(regexes[1]);
    }

    // Splits the packed constant into its parts (each part after the first is preceded by its length)
    // and restores every part by XOR-ing its characters with a position-dependent key.
    private static String[] decode(String packed, int firstLength, int count) {
        int[] table = {71, 48, 37, 44, 22, 97, 49};
        String[] result = new String[count];
        int index = 0;
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= 2 ^ table[i % 7];
            }
            result[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return result;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private DropZoneValidator() { }

}
