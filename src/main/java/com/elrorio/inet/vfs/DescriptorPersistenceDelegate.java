package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

public final class DescriptorPersistenceDelegate extends DefaultPersistenceDelegate {
    private static final String[] strings;

    // Decodes the constructor property names
    static {
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\b';
        int offset = -1;
        outer: while (true) {
            int key = 127;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        int remaining = limit;
                        char[] pendingBuffer = buffer;
                        int pendingKey = currentKey;
                        limit = remaining;
                        if (remaining <= position) {
                            String value = new String(buffer).intern();
                            int remainingCopy = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    length = "".length();
                                    chunkLength = '\u000e';
                                    offset = -1;
                                    break;
                            }
                            key = 7;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int mask = currentKey;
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
                                salt = 87;
                                break;
                            case 1:
                                salt = 113;
                                break;
                            case 2:
                                salt = 116;
                                break;
                            case 3:
                                salt = 33;
                                break;
                            case 4:
                                salt = 13;
                                break;
                            case 5:
                                salt = 59;
                                break;
                            default:
                                salt = 52;
                                break;
                        }
                        target[targetIndex] = (char) (ch ^ (xorKey ^ salt));
                        position++;
                        if (currentKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        mask = currentKey;
                        source = buffer;
                        charIndex = currentKey;
                    }
                }
            }
        }
    }

    public DescriptorPersistenceDelegate() {
        super(new String[]{strings[0], strings[1], strings[4], strings[2], strings[3]});
    }
}
