package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Set;

@ActionAnnotation
public class AftpServiceDescriptorSet extends Configuration {
    private AftpServiceDescriptor[] descriptors;

    public AftpServiceDescriptorSet(int version, AftpServiceDescriptor... descriptors) {
        Parameters.assertNotNull(descriptors);
        this.descriptors = descriptors;
        this.version = version;
    }

    public AftpServiceDescriptorSet(AftpServiceDescriptorSet other) {
        this(other.version, other.descriptors.clone());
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
        Set set = MapBuilder.toSet(descriptors);

        set.add(descriptor);
        descriptors = (AftpServiceDescriptor[])set.toArray(new AftpServiceDescriptor[0]);
    }

    public void remove(AftpServiceDescriptor descriptor) {
        Set set = MapBuilder.toSet(descriptors);

        set.remove(descriptor);
        descriptors = (AftpServiceDescriptor[])set.toArray(new AftpServiceDescriptor[0]);
    }

    @Override
    public String toString() {
        return prefix + Arrays.toString(descriptors) + '}';
    }

    private static final String prefix;

    // Decodes the XOR-masked toString prefix
    static {
        char[] chars = "".toCharArray();
        int key = 75;
        int j = 0;
        do {
            int mask;
            switch (j % 7) {
            case 0:
                mask = 86;
                break;
            case 1:
                mask = 126;
                break;
            case 2:
                mask = 106;
                break;
            case 3:
                mask = 68;
                break;
            case 4:
                mask = 122;
                break;
            case 5:
                mask = 119;
                break;
            default:
                mask = 35;
                break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
            j++;
        } while (j < chars.length);
        prefix = new String(chars).intern();
    }
}
