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

    public ResourceServiceDescriptor(ResourceServiceDescriptor other) {
        this(other.getDescriptors().clone());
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
    private static final String string = decodeToString(toXorChars(""));

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'z';
        }
        return chars;
    }

    // Reverses the repeating five-key XOR mask on the string table entries.
    private static String decodeToString(char[] obfuscated) {
        for (int i = 0; i < obfuscated.length; i++) {
            obfuscated[i] ^= switch (i % 5) {
                case 0 -> 'Q';
                case 1 -> '_';
                case 2 -> '\u001d';
                case 3 -> '\u0018';
                default -> 'z';
            };
        }
        return new String(obfuscated).intern();
    }
}
