package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceServiceDescriptor implements ServiceDescriptor {
    private ResourceDescriptor[] descriptors;
    private static final String header = unscramble(toScrambleChars(""));

    public ResourceServiceDescriptor(ResourceDescriptor[] resources) {
        setDescriptors(resources);
    }

    public ResourceServiceDescriptor(ResourceServiceDescriptor resourceServiceDescriptor) {
        this(resourceServiceDescriptor.getDescriptors().clone());
    }

    public ResourceServiceDescriptor() {
        this(new ResourceDescriptor[0]);
    }

    public ResourceDescriptor[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(ResourceDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    @Override
    public String toString() {
        return header + ArrayTools.toString(descriptors) + '}';
    }

    // Decodes an XOR-obfuscated string constant.
    private static String unscramble(char[] chars){
        char[] buffer;
        int length = (buffer = chars).length;
        for (int i = 0; length > i; i++) {
            int maskedChar = buffer[i] ^ switch (i % 5) {
                case 0 -> 19;
                case 1 -> 61;
                case 2 -> 24;
                case 3 -> 2;
                default -> 61;
            };
            buffer[i] = (char) maskedChar;
        }
        return new String(buffer).intern();
    }

    private static char[] toScrambleChars(String string){
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 61;
        return chars;
    }
}
