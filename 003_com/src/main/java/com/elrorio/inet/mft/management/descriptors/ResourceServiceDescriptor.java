package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.resources.ResourceService$Exporter;
import com.elrorio.inet.mft.resources.ResourceService$Importer;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceServiceDescriptor implements ServiceDescriptor, ResourceService$Importer, ResourceService$Exporter {

    private ResourceDescriptor[] descriptors;

    public ResourceServiceDescriptor(ResourceDescriptor[] descriptors) {
        setDescriptors(descriptors);
    }

    public ResourceServiceDescriptor() {
    }

    public ResourceServiceDescriptor(ResourceServiceDescriptor descriptor) {
        this((ResourceDescriptor[]) descriptor.getDescriptors().clone());
    }

    public ResourceDescriptor[] getDescriptors() {
        return descriptors != null ? descriptors : new ResourceDescriptor[0];
    }

    public void setDescriptors(ResourceDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    public String toString() {
        return TEXT;
    }

    private static final String TEXT = decodeString(prepareChars(""));

    // Decodes an obfuscated string constant.
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x1d;

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i=0, sz=chars.length; i<sz; i++){
            switch (i % 5) {
                case 0: {
                    chars[i] ^= 0x33;
                    break;
                }
                case 1: {
                    chars[i] ^= 0x39;
                    break;
                }
                case 2: {
                    chars[i] ^= 0x2D;
                    break;
                }
                case 3: {
                    chars[i] ^= 0x66;
                    break;
                }
                default: {
                    chars[i] ^= 0x1d;
                }
            }
        }
        return new String(chars).intern();
    }

}
