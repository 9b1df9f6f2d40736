package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;
import java.util.Set;

@SourceMarker
public class FtpServiceDescriptorSet extends Configuration {

    private FtpServiceDescriptor[] descriptors;

    public FtpServiceDescriptorSet(int version, FtpServiceDescriptor... descriptors) {

        Parameters.assertNotNull(descriptors);

        this.descriptors = descriptors;

        this.version = version;

    }

    public FtpServiceDescriptorSet(FtpServiceDescriptorSet source) {

        this(source.version, source.descriptors.clone());

    }

    public FtpServiceDescriptorSet() {

        this(0, new FtpServiceDescriptor[0]);

    }

    public FtpServiceDescriptor[] getDescriptors() {

        return descriptors;

    }

    public void setDescriptors(FtpServiceDescriptor[] descriptors) {

        Parameters.assertNotNull(descriptors);

        this.descriptors = descriptors;

    }

    public Configuration copy() {

        return new FtpServiceDescriptorSet(version, descriptors.clone());

    }

    public void add(FtpServiceDescriptor descriptor) {

        Set<FtpServiceDescriptor> set = CollectionUtil.linkedHashSetOf(descriptors);

        set.add(descriptor);

        descriptors = set.toArray(new FtpServiceDescriptor[set.size()]);

    }

    public void remove(FtpServiceDescriptor descriptor) {

        Set<FtpServiceDescriptor> set = CollectionUtil.linkedHashSetOf(descriptors);

        set.remove(descriptor);

        descriptors = set.toArray(new FtpServiceDescriptor[set.size()]);

    }

    @Override
    public String toString() {

        return prefix + Arrays.toString(descriptors) + '}';

    }

    private static final String prefix;


    // decodes the obfuscated prefix
    static {

        char[] chars = "".toCharArray();

        for (int i = 0, length = chars.length; i < length; i++) {

            chars[i] ^= (char) (38 ^ (i % 7 == 0? 20 : i % 7 == 1? 39 : i % 7 == 2? 5 : i % 7 == 3? 93 : i % 7 == 4? 118 : i % 7 == 5? 54 : 83));

        }

        prefix = new String(chars).intern();

    }

    
}
