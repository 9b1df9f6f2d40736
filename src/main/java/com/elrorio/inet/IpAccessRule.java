package com.elrorio.inet;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

/**
 * IP access rule with an address mask, a description and an access flag
 */
@ApplicationMarker
public class IpAccessRule {

    private String mask;
    private String description;
    private boolean accessAllowed;
    private static int[] flags;
    private static final String[] strings;

    // Decodes the class's string table
    static {
        String[] values = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0010';
        setFlags(null);
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 103;
            boolean checkEnd = charCount > 1;
            while (true) {
                if (!checkEnd) {
                    int mask = key;
                    int position = index;
                    while (true) {
                        char current = chars[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 59;
                                break;
                            case 1:
                                salt = 75;
                                break;
                            case 2:
                                salt = 15;
                                break;
                            case 3:
                                salt = 8;
                                break;
                            case 4:
                                salt = 101;
                                break;
                            case 5:
                                salt = 105;
                                break;
                            default:
                                salt = 30;
                                break;
                        }
                        chars[position] = (char) (current ^ (mask ^ salt));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        mask = key;
                        position = key;
                    }
                    checkEnd = true;
                    continue;
                }
                if (charCount <= index) {
                    values[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    break outer;
                }
                checkEnd = false;
            }
        }
        strings = values;
    }

    public IpAccessRule(String mask, String description, boolean accessAllowed) {
        Parameters.assertNotNull(mask);
        this.mask = mask;
        Parameters.assertNotNull(description);
        this.description = description;
        this.accessAllowed = accessAllowed;
    }

    public IpAccessRule() {
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        Parameters.assertNotNull(mask);
        this.mask = mask;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Parameters.assertNotNull(description);
        this.description = description;
    }

    public boolean isAccessAllowed() {
        return accessAllowed;
    }

    public void setAccessAllowed(boolean accessAllowed) {
        this.accessAllowed = accessAllowed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IpAccessRule that = (IpAccessRule) o;

        if (accessAllowed != that.accessAllowed) return false;
        return mask.equals(that.mask);

    }

    @Override
    public int hashCode() {
        int result = mask.hashCode();
        result = 31 * result + (accessAllowed ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        int[] currentFlags = getFlags();
        StringBuilder builder = new StringBuilder();
        String[] text = strings;
        String result = builder.append(text[2]).append(mask).append('\'').append(text[1]).append(description).append('\'')
                .append(text[0]).append(accessAllowed).append('}').toString();
        if (currentFlags != null) {
            Parameters.setFlags(new int[2]);
        }
        return result;
    }

    public static void setFlags(int[] flags) {
        IpAccessRule.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
