package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public class DescriptorEntry {
    public final VirtualFileDescriptor<?> descriptor;
    public final String owner;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0018';
        int position = -1;
        outer: while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int charIndex = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 4;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int keyValue = key;
                    char[] source = buffer;
                    int offset = charIndex;
                    while (true) {
                        char[] target = source;
                        int targetIndex = offset;
                        int mask = keyValue;
                        char original = source[offset];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 19;
                                break;
                            case 1:
                                salt = 94;
                                break;
                            case 2:
                                salt = 36;
                                break;
                            case 3:
                                salt = 126;
                                break;
                            case 4:
                                salt = 125;
                                break;
                            case 5:
                                salt = 114;
                                break;
                            default:
                                salt = 35;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (mask ^ salt));
                        charIndex++;
                        if (key != 0) {
                            break;
                        }
                        keyValue = key;
                        source = buffer;
                        offset = key;
                    }
                    state = 1;
                    continue;
                }
                int limitCopy = limit;
                char[] bufferCopy = buffer;
                int keyCopy = key;
                limit = limitCopy;
                if (limitCopy <= charIndex) {
                    String value = new String(buffer).intern();
                    int limitValue = limit;
                    decoded[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public DescriptorEntry(VirtualFileDescriptor<?> descriptor, String owner) {
        this.descriptor = descriptor;
        this.owner = owner;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DescriptorEntry that = (DescriptorEntry) o;

        return descriptor.equals(that.descriptor);

    }

    @Override
    public int hashCode() {
        return descriptor.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[0])
                .append(descriptor)
                .append(strings[1])
                .append(owner)
                .append('\'')
                .append('}');

        return sb.toString();
    }
}
