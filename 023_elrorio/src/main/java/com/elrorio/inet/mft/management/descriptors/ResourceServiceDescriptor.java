package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.resources.ResourceService$Exporter;
import com.elrorio.inet.mft.resources.ResourceService$Importer;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceServiceDescriptor implements ServiceDescriptor, ResourceService$Importer, ResourceService$Exporter {
    
    private ResourceDescriptor[] descriptors;

    private static final String string = decodeString(toXorChars(""));
    
    public ResourceServiceDescriptor(ResourceDescriptor[] descriptors) {
        setDescriptors(descriptors);
    }

    public ResourceServiceDescriptor() {
    }
    
    public ResourceServiceDescriptor(ResourceServiceDescriptor descriptor) {
        this((ResourceDescriptor[])descriptor.getDescriptors().clone());
    }

    public ResourceDescriptor[] getDescriptors() {
        return descriptors != null ? descriptors : new ResourceDescriptor[0];
    }

    public void setDescriptors(ResourceDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        
        this.descriptors = descriptors;
    }

    @Override
    public String toString() {
        return string;
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x79;
        
        return chars;
    }
    
    // XOR-decodes the characters with a repeating five-value key
    private static String decodeString(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 121;
                    break;
            }
            str[i] = (char)(str[i] ^ key);
        }
        
        return new String(str).intern();
    }    
}
