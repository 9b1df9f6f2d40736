package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;

@Internal
public class IpAccessRule {

    private String mask;
    private String description;
    private boolean accessAllowed;
    private static final String[] TEXTS;

    // Text table decoded from length-prefixed chunks at class load
    static {
        String[] texts = new String[3];
        int count = 0;
        String data = "";
        int length = "".length();
        int chunkLength = 15;
        int index = -1;
        while (true) {
            index++;
            texts[count++] = decode(data.substring(index, index + chunkLength), 45);
            index += chunkLength;
            if (index >= length) {
                break;
            }
            chunkLength = data.charAt(index);
        }
        TEXTS = texts;
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 30;
                    break;
                case 4:
                    key = 95;
                    break;
                case 5:
                    key = 89;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public IpAccessRule(String mask, String description, boolean accessAllowed) {
        Preconditions.checkNotNull(mask);
        this.mask = mask;
        Preconditions.checkNotNull(description);
        this.description = description;
        this.accessAllowed = accessAllowed;
    }

    public IpAccessRule() {
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        Preconditions.checkNotNull(mask);
        this.mask = mask;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Preconditions.checkNotNull(description);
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

        IpAccessRule rule = (IpAccessRule) o;

        return accessAllowed == rule.accessAllowed && mask.equals(rule.mask);

    }

    @Override
    public int hashCode() {
        int result = mask.hashCode();
        result = 31 * result + (accessAllowed ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return TEXTS[2] +
                mask + '\'' +
                TEXTS[0] + description + '\'' +
                TEXTS[1] + accessAllowed +
                '}';
    }

}
