package com.elrorio.filetransfer;

import com.elrorio.util.Preconditions;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SizeAndExtensionDecisionService implements CompressionDecisionService {

    public static final Long DEFAULT_COMPRESSION_MIN_FILE_SIZE = 10485760L;
    public static final String[] DEFAULT_COMPRESSION_EXCLUDED_EXTENSIONS =
            {decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
                    decode(prepareChars(""))};
    private final long minFileSize;
    private final List<String> excludedExtensions;
    private static final String[] TEXTS = {decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars(""))};

    public static SizeAndExtensionDecisionService defaultService() {
        return new SizeAndExtensionDecisionService(DEFAULT_COMPRESSION_MIN_FILE_SIZE, DEFAULT_COMPRESSION_EXCLUDED_EXTENSIONS);
    }

    public SizeAndExtensionDecisionService(long minFileSize, List<String> excludedExtensions) {
        Preconditions.checkArgument(minFileSize > 0, TEXTS[2]);
        this.minFileSize = minFileSize;
        Preconditions.checkNotNull(excludedExtensions);
        this.excludedExtensions = new LinkedList<String>();
        addExcludedExtensions(excludedExtensions);
    }

    public SizeAndExtensionDecisionService(Long minFileSize, String... excludedExtensions) {
        this(minFileSize, Arrays.asList(excludedExtensions));
    }

    @Override
    public boolean shouldCompress(String filename, long size) {
        return isAtLeastMinSize(size) && isNotExcludedExtension(filename);
    }

    @Override
    public String toString() {
        return TEXTS[0] + minFileSize + TEXTS[1] + excludedExtensions + '}';
    }

    private void addExcludedExtensions(List<String> extensionList) {
        for (String extension : extensionList) {
            excludedExtensions.add(extension.toUpperCase());
        }
    }

    private boolean isAtLeastMinSize(long size) {
        return size >= minFileSize;
    }

    private boolean isNotExcludedExtension(String filename) {
        String upperCaseFilename = filename.toUpperCase();
        for (String excludedExtension : excludedExtensions) {
            if (upperCaseFilename.endsWith(excludedExtension)) {
                return false;
            }
        }
        return true;
    }

    // Single-character constants carry an extra mask on their only character.
    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    // Reverses the XOR masking applied to stored string constants.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
