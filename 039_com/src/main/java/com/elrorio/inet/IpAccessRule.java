package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

/**
 * Rule allowing or blocking IP addresses matching a mask.
 */
@SourceMarker
public class IpAccessRule {

    private String mask;
    private String description;
    private boolean accessAllowed;

    public IpAccessRule(String mask, String description, boolean accessAllowed) {
        Parameters.assertNotNull(mask);
        this.mask = mask;
        Parameters.assertNotNull(description);
        this.description = description;
        this.accessAllowed = accessAllowed;
    }

    public IpAccessRule() {
    }

    /**
     * @return mask to match IP address
     */
    public String getMask() {
        return mask;
    }

    /**
     * @param mask mask to match IP address
     */
    public void setMask(String mask) {
        Parameters.assertNotNull(mask);
        this.mask = mask;
    }

    /**
     * @return rule's description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description rule's description
     */
    public void setDescription(String description) {
        Parameters.assertNotNull(description);
        this.description = description;
    }

    /**
     * @return <code>true</code> if access to IP addresses matching to {@link #getMask mask} allowed,
     * <code>false</code> otherwise ({@link #getMask mask} describes "black" list)
     */
    public boolean isAccessAllowed() {
        return accessAllowed;
    }

    /**
     * @param accessAllowed <code>true</code> if access to IP addresses matching to {@link #getMask mask} allowed,
     * <code>false</code> otherwise ({@link #getMask mask} describes "black" list)
     */
    public void setAccessAllowed(boolean accessAllowed) {
        this.accessAllowed = accessAllowed;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final IpAccessRule ipAccessRule = (IpAccessRule) o;

        if (accessAllowed != ipAccessRule.accessAllowed) {
            return false;
        }
        if (!mask.equals(ipAccessRule.mask)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        int result;
        result = mask.hashCode();
        result = 31 * result + (accessAllowed ? 1 : 0);
        return result;
    }

    public String toString() {
        String[] names;

        names = getCachedNames();

        String text = tokens[0] + mask + '\'' +
            tokens[2] + description + '\'' +
            tokens[1] + accessAllowed +
            '}';
        if (names == null) {
            Parameters.setCachedFlags(new int[3]);
        }
        return text;
    }

    private static String[] cachedNames;

    public static void setCachedNames(String[] cachedNames) {
        IpAccessRule.cachedNames = cachedNames;
    }

    public static String[] getCachedNames() {
        return cachedNames;
    }

    private static final String[] tokens;

    // Decodes the string table at class load.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        setCachedNames(new String[1]);
        char partLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 36;
                        break;
                    case 1:
                        key = 82;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 76;
                        break;
                    case 4:
                        key = 28;
                        break;
                    case 5:
                        key = 92;
                        break;
                    default:
                        key = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (80 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            tokens = decoded;
            break;
        }
    }
}
