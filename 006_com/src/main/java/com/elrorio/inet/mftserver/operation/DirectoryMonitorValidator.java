package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Time;
import com.elrorio.util.TextUtil;

import java.nio.file.Files;
import java.nio.file.Paths;

public class DirectoryMonitorValidator {

    private static final String[] strings;
    private static final int MAX_NAME_LENGTH = 256;
    private static final String ownerPattern;
    private static final int MAX_PATHNAME_LENGTH = 2048;
    private static final long MAX_TIMEOUT_SECONDS = 24 * 60 * 60;





    public static boolean isValidConfiguration(DirectoryMonitorServiceConfiguration item) {
        return item != null && item.getMaxThreadCount() > 0;
    }

    public static boolean isValidMonitor(DirectoryMonitor item) {
        return item != null &&
                isValidName(item.getName()) &&
                isValidPathname(item.getPathname()) &&
                isValidTimeout(item.getTimeout()) &&
                isValidOwner(item.getOwner());
    }

    public static boolean isValidName(String value) {
        return value != null && value.length() <= MAX_NAME_LENGTH && value.matches(strings[1]);
    }

    public static boolean isValidPathname(String value) {
        try {
            if (!TextUtil.isNotBlank(value) || value.length() > MAX_PATHNAME_LENGTH) return false;
            return Files.isDirectory(Paths.get(value)) || VfsPaths.resolve(VfsPaths.emptyPath(), value) != null;
        } catch (Exception ex) {
            return false;
        }
    }

    private static boolean isValidOwner(String value) {
        return !TextUtil.isNotBlank(value) || value.length() <= MAX_NAME_LENGTH && value.matches(strings[0]);
    }

    private static boolean isValidTimeout(Long value) {
        return value == null || (value > 0 && Time.millis(value).toSeconds() <= MAX_TIMEOUT_SECONDS);
    }

    private DirectoryMonitorValidator() {
    }

    static {
        // decodes the pattern strings with key 64
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        int chunkLength = '\u00f5';
        int position = -1;
        int[] mask = {120, 2, 99, 89, 114, 93, 98};
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (64 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        strings = decoded;
        ownerPattern = strings[1];
    }
}
