package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Set;

@ClassMarker
public class AftpServiceDescriptorSet extends Configuration {

    private AftpServiceDescriptor[] descriptors;

    public AftpServiceDescriptorSet(int version, AftpServiceDescriptor... descriptors) {
        Parameters.assertNotNull(descriptors); this.descriptors = descriptors;
        this.version = version;
    }

    public AftpServiceDescriptorSet(AftpServiceDescriptorSet source) {
        this(source.version, source.descriptors.clone());
    }

    public AftpServiceDescriptorSet() {
        this(0, new AftpServiceDescriptor[0]);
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
        return new AftpServiceDescriptorSet(version, descriptors.clone());
    }

    public void add(AftpServiceDescriptor descriptor) {
        Set<AftpServiceDescriptor> descriptorSet = CollectionUtil.linkedHashSetOf(descriptors);
        descriptorSet.add(descriptor);
        descriptors = descriptorSet.toArray(new AftpServiceDescriptor[0]);
    }

    public void remove(AftpServiceDescriptor descriptor) {
        Set<AftpServiceDescriptor> descriptorSet = CollectionUtil.linkedHashSetOf(descriptors);
        descriptorSet.remove(descriptor);
        descriptors = descriptorSet.toArray(new AftpServiceDescriptor[0]);
    }

    @Override
    public String toString() {
        return toStringPrefix + Arrays.toString(descriptors) + '}';
    }

    private static final String toStringPrefix;
    // Decodes the prefix used by toString.
    static {
        char[] chars = "".toCharArray();
        int key = 61;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        toStringPrefix = new String(chars).intern();
    }
}
