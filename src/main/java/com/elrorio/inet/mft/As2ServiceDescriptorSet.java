package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@BeanMarker
public class As2ServiceDescriptorSet extends Configuration {

    private AS2ServiceDescriptor[] descriptors;
    private static final String[] STRINGS;

    // decodes the string constants
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = ',';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 31;
            int step;
            if (charCount <= 1) {
                step = 0;
            } else {
                step = 1;
            }
            while (true) {
                if (step == 0) {
                    int mixKey = key;
                    int position = index;
                    while (true) {
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 16;
                                break;
                            case 1:
                                salt = 111;
                                break;
                            case 2:
                                salt = 100;
                                break;
                            case 3:
                                salt = 122;
                                break;
                            case 4:
                                salt = 55;
                                break;
                            case 5:
                                salt = 61;
                                break;
                            default:
                                salt = 77;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ (mixKey ^ salt));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        mixKey = key;
                        position = key;
                    }
                    step = 1;
                    continue;
                }
                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    STRINGS = decoded;
                    break outer;
                }
                step = 0;
            }
        }
    }

    public As2ServiceDescriptorSet(int version, AS2ServiceDescriptor... descriptors) {
        Parameters.assertNotNull(descriptors);

        this.descriptors = descriptors;
        this.version = version;
    }

    public As2ServiceDescriptorSet(As2ServiceDescriptorSet descriptor) {
        this(descriptor.version, descriptor.descriptors.clone());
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
        return new As2ServiceDescriptorSet(version,  descriptors.clone());
    }

    public void add(AS2ServiceDescriptor descriptor) {
        Parameters.assertStateValid(descriptors.length == 0, STRINGS[0]);
        this.descriptors = new AS2ServiceDescriptor[]{descriptor};
    }

    public void remove(AS2ServiceDescriptor descriptor) {
        this.descriptors = new AS2ServiceDescriptor[]{};
    }

    @Override
    public String toString() {
        return STRINGS[1] + Arrays.toString(descriptors) +
                '}';
    }
}
