package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

public final class SecuredDescriptorPersistenceDelegate extends DefaultPersistenceDelegate {
    private static final String[] strings;

    // Decodes the constructor property names
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\t';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 18;
            int checkDone;
            if (charCount <= 1) {
                checkDone = 0;
            } else {
                checkDone = 1;
            }
            while (true) {
                if (checkDone == 0) {
                    int mask = key;
                    char[] source = buffer;
                    int charIndex = position;
                    while (true) {
                        char[] target = source;
                        int targetIndex = charIndex;
                        int xorKey = mask;
                        char ch = source[charIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 88;
                                break;
                            case 1:
                                salt = 97;
                                break;
                            case 2:
                                salt = 47;
                                break;
                            case 3:
                                salt = 112;
                                break;
                            case 4:
                                salt = 25;
                                break;
                            case 5:
                                salt = 83;
                                break;
                            default:
                                salt = 111;
                                break;
                        }
                        target[targetIndex] = (char) (ch ^ (xorKey ^ salt));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        mask = key;
                        source = buffer;
                        charIndex = key;
                    }
                    checkDone = 1;
                    continue;
                }
                int remaining = limit;
                char[] pendingBuffer = buffer;
                int pendingKey = key;
                limit = remaining;
                if (remaining <= position) {
                    String value = new String(buffer).intern();
                    int remainingCopy = limit;
                    decoded[index++] = value;
                    if ((offset += chunkLength) < length) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                checkDone = 0;
            }
        }
    }

    public SecuredDescriptorPersistenceDelegate() {
        super(new String[]{strings[1], strings[0]});
    }
}
