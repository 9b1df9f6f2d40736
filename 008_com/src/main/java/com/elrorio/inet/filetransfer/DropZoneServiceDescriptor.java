package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class DropZoneServiceDescriptor implements ServiceDescriptor {
    //
    // Fields
    //
    private DropZoneDescriptor[] descriptors;

    //
    // Constructors
    //
    public DropZoneServiceDescriptor(DropZoneDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    //
    // Constructors
    //
    public DropZoneServiceDescriptor() {
        this(new DropZoneDescriptor[0]);
    }

    public DropZoneDescriptor[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(DropZoneDescriptor[] descriptors) {
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    //
    // Base methods
    //
    @Override
    public String toString() {
        return TEXT + ArrayTools.toString(descriptors) + '}';
    }

    private static final String TEXT = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 19);
        }
        return chars;
    }

    // Reverses the position-dependent XOR mask of the embedded strings.
    private static String decode(char[] chars) {
        int len = chars.length;
        char[] array = chars;
        for (int index = 0; index < (len = len); index++) {
            array[index] = ((char) ((int) (array)[index] ^ ((((index % 5) == 0)) ? 92 : (((((index % 5) == 1)) ? 65 : (((((index % 5) == 2)) ? 119 : (((((index % 5) == 3)) ? 109 : 19)))))))));
        }
        return (new String(array)).intern();
    }
}
