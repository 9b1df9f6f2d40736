package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.WildcardPattern;

/**
 * This class encapsulates a pair: directory path,
 * file name (possibly, wildcard pattern).
 */
public class FilePath {

    public final String directory;
    public final WildcardPattern fileName;

    private static boolean enabled;
    private static final String messages[];
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000b';
        setEnabled(false);
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (3 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            // the next chunk length is stored in front of the chunk
            chunkLength = packed.charAt(offset);
        }
        messages = strings;
    }

    /**
     * Parses input string, forming a {@link FilePath} object.
     * @param text path; may contain wildcard. Could be relative or absolute path.
     * @return {@link FilePath} object.
     */
    public static FilePath parse(String text) {
        if (!WildcardPattern.containsWildcard(text)) {
            return new FilePath(text.length() > 0 ? text : PathUtils.getCurrentDir(), null);
        }

        int index = text.lastIndexOf(PathUtils.getSeparatorChar());
        if (index == -1) {
            return new FilePath(PathUtils.getCurrentDir(), new WildcardPattern(text));
        }
        if (index == 0) {
            return new FilePath(PathUtils.getRoot(), new WildcardPattern(text.substring(1)));
        }
        return new FilePath(text.substring(0, index), new WildcardPattern(text.substring(index + 1)));
    }


    /**
     * FilePath constructor. Constructs new instance with provided values.
     * @param directory path to directory.
     * @param fileName name of the file or wildcard.
     */
    public FilePath(String directory, WildcardPattern fileName) {
        Parameters.assertNotNull(directory);
		this.directory = directory;
		this.fileName = fileName;
    }

    /**
     * Returns String representation of this object.
     * @return textual representation of this object.
     */
    @Override
	public String toString() {
        return new StringBuilder().append(messages[1]).append(directory).append('\'').append(messages[0]).append(fileName).append('}').toString();
    }

    /**
     * Sets the static flag.
     * @param flag new flag value.
     */
    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    /**
     * Returns the static flag.
     * @return the flag value.
     */
    public static boolean isEnabled() {
        return enabled;
    }

	/**
	 * Returns the negated static flag.
	 * @return true if the flag is not set.
	 */
	public static boolean isDisabled() {
		return !isEnabled();
	}
}
