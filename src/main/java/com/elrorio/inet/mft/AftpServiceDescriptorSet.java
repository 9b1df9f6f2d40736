package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.CollectionFactory;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Set;

@BeanMarker
public class AftpServiceDescriptorSet extends Configuration {

    private AftpServiceDescriptor[] descriptors;
    private static final String PREFIX;

    // decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 32;
        int step;
        if (length <= 1) {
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
                            salt = 104;
                            break;
                        case 1:
                            salt = 116;
                            break;
                        case 2:
                            salt = 24;
                            break;
                        case 3:
                            salt = 48;
                            break;
                        case 4:
                            salt = 110;
                            break;
                        case 5:
                            salt = 83;
                            break;
                        default:
                            salt = 38;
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
            if (length <= index) {
                PREFIX = new String(chars).intern();
                break;
            }
            step = 0;
        }
    }

    public AftpServiceDescriptorSet(int version, AftpServiceDescriptor... descriptors) {
        Parameters.assertNotNull(descriptors);

        this.descriptors = descriptors;
        this.version = version;
    }

    public AftpServiceDescriptorSet(AftpServiceDescriptorSet descriptor) {
        this(descriptor.version, descriptor.descriptors.clone());
    }

    public AftpServiceDescriptorSet() {
        this(0);
    }

    public AftpServiceDescriptor[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(AftpServiceDescriptor[] descriptors) {
        Parameters.assertNotNull(descriptors);
        this.descriptors = descriptors;
    }

    @Override
    public Configuration copy() {
        return new AftpServiceDescriptorSet(version,  descriptors.clone());
    }

    public void add(AftpServiceDescriptor descriptor) {
        Set set = CollectionFactory.linkedHashSetOf(descriptors);
        set.add(descriptor);
        descriptors = (AftpServiceDescriptor[]) set.toArray(new AftpServiceDescriptor[0]);
    }

    public void remove(AftpServiceDescriptor descriptor) {
        Set set = CollectionFactory.linkedHashSetOf(descriptors);
        set.remove(descriptor);
        descriptors = (AftpServiceDescriptor[]) set.toArray(new AftpServiceDescriptor[0]);
    }

    @Override
    public String toString() {
        return PREFIX + Arrays.toString(descriptors) +
                '}';
    }
}
