package com.elrorio.inet.mftserver.operation.directorymonitor;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.StringUtils;

import java.nio.file.Files;
import java.nio.file.Paths;

public class DirectoryMonitorValidator {

    private static final int MAX_NAME_LENGTH = 256;
    private static final int[] MASKS = {115, 36, 101, 54, 94, 111, 78};
    private static final String[] STRINGS = unpack("", '\u00ed', 117, 2);
    private static final String defaultPath = STRINGS[0];

    private DirectoryMonitorValidator() {
        //empty
    }
    
    public static boolean isValidConfiguration(DirectoryMonitorServiceConfiguration configuration) {
        return true;
    }

    public static boolean isValidMonitor(DirectoryMonitor monitor) {
        return isValidName(monitor.getName()) &&
                isValidPath(monitor.getPathname());
    }

    public static boolean isValidName(String name) {
        return name != null &&
                name.length() <= MAX_NAME_LENGTH &&
                name.matches(STRINGS[1]);
    }

    public static boolean isValidPath(String pathToDirectory) {
        try {
            return    StringUtils.isNotBlank(pathToDirectory) &&
                      !(
                            !Files.isDirectory(Paths.get(pathToDirectory)) &&
                            PathUtils.resolve(PathUtils.getRoot(), pathToDirectory)==null
                       );
        } catch (Exception e) {
            return false;
        }
    }

    // Splits a packed string table into its entries; every entry after the first is preceded by its length.
    private static String[] unpack(String packed, int firstLength, int key, int size) {
        String[] strings = new String[size];
        int count = 0;
        int length = firstLength;
        int position = 0;
        while (true) {
            strings[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return strings;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ MASKS[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
