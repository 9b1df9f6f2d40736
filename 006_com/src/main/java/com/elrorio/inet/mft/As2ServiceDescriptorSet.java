package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ActionAnnotation
public class As2ServiceDescriptorSet extends Configuration {
    private AS2ServiceDescriptor[] descriptors;
    private static final String[] STRINGS;

    // Builds the string table from its encoded form.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = ',';
        int offset = -1;
        outer: while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int remaining = charCount;
            char[] buffer = chars;
            int key = 99;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int maskKey = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = position;
                        int outKey = maskKey;
                        char current = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 56;
                                break;
                            case 1:
                                mask = 102;
                                break;
                            case 2:
                                mask = 13;
                                break;
                            case 3:
                                mask = 72;
                                break;
                            case 4:
                                mask = 4;
                                break;
                            case 5:
                                mask = 83;
                                break;
                            default:
                                mask = 87;
                                break;
                        }
                        out[outIndex] = (char) (current ^ (outKey ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        maskKey = key;
                        target = buffer;
                        position = key;
                    }
                    state = 1;
                    continue;
                }
                int limit = remaining;
                char[] unusedBuffer = buffer;
                int unusedKey = key;
                remaining = limit;
                if (limit <= index) {
                    String value = new String(buffer).intern();
                    int unusedRemaining = remaining;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    STRINGS = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public As2ServiceDescriptorSet(int version, AS2ServiceDescriptor... descriptors) {
        Parameters.assertNotNull(descriptors);
        this.descriptors = descriptors;
        this.version = version;
    }

    public As2ServiceDescriptorSet(As2ServiceDescriptorSet set) {
        this(set.version, set.descriptors.clone());
    }

    public As2ServiceDescriptorSet() {
        this(0);
    }

    public AS2ServiceDescriptor descriptor() {
        return descriptors.length > 0 ? descriptors[0] : null;
    }

    public AS2ServiceDescriptor[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(AS2ServiceDescriptor[] descriptors) {
        Parameters.assertNotNull(descriptors);
        this.descriptors = descriptors.length <= 1 ? descriptors : new AS2ServiceDescriptor[]{descriptors[0]};
    }

    @Override
    public Configuration copy() {
        return new As2ServiceDescriptorSet(version, descriptors.clone());
    }

    public void add(AS2ServiceDescriptor descriptor) {
        Parameters.assertStateValid(!(descriptors.length != 0), STRINGS[0]);
        descriptors = new AS2ServiceDescriptor[] { descriptor };
    }

    public void remove(AS2ServiceDescriptor descriptor) {
        descriptors = new AS2ServiceDescriptor[0];
    }

    @Override
    public String toString() {
        return STRINGS[1] + Arrays.toString(descriptors) + '}';
    }
}
