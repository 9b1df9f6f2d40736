package com.elrorio.filetransfer;

import com.elrorio.util.Preconditions;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SizeAndExtensionDecisionService implements CompressionDecisionService {
    private static final String[] messages = new String[]{
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars(""))
    };

    public static final Long DEFAULT_COMPRESSION_MIN_FILE_SIZE = 10L * 1024L * 1024L;
    public static final String[] DEFAULT_COMPRESSION_EXCLUDED_EXTENSIONS = new String[]{
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
            decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars(""))
    };

    public static SizeAndExtensionDecisionService defaultService() {
        return new SizeAndExtensionDecisionService(DEFAULT_COMPRESSION_MIN_FILE_SIZE, DEFAULT_COMPRESSION_EXCLUDED_EXTENSIONS);
    }

    private final long minFileSize;
    private final List<String> excludedExtensions;

    public SizeAndExtensionDecisionService(long minFileSize, List<String> excludedExtensions) {
        Preconditions.checkArgument(minFileSize > 0L, messages[2]);
        this.minFileSize = minFileSize;
        Preconditions.checkNotNull(excludedExtensions);
        this.excludedExtensions = new LinkedList<String>();
        addExcludedExtensions(excludedExtensions);
    }

    public SizeAndExtensionDecisionService(Long minFileSize, String... excludedExtensions) {
        this(minFileSize.longValue(), Arrays.asList(excludedExtensions));
    }

    @Override
    public boolean compressionRequiredFor(String pathname, long fileSize) {
        return meetsMinimumSize(fileSize) && isExtensionAllowed(pathname);
    }

    @Override
    public String toString() {
        return messages[1] + minFileSize + messages[0] + excludedExtensions + '}';
    }

    private void addExcludedExtensions(List<String> excludedExtensions) {
        for (String excludedExtension : excludedExtensions) {
            this.excludedExtensions.add(excludedExtension.toUpperCase());
        }
    }

    private boolean meetsMinimumSize(long size) {
        return size >= minFileSize;
    }

    private boolean isExtensionAllowed(String pathname) {
        pathname = pathname.toUpperCase();
        for (String excludedExtension : excludedExtensions) {
            if (pathname.endsWith(excludedExtension)) {
                return false;
            }
        }
        return true;
    }

    // Single-character strings get an extra mask on their only character.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    // Removes the rotating five-value XOR mask from an embedded string.
    private static String decode(char[] chars) {
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] ^= key;
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
