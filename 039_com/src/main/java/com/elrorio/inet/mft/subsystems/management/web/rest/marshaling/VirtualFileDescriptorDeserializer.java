package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

public class VirtualFileDescriptorDeserializer extends AttributeUniqueDeserializer<VirtualFileDescriptor> {

    private static final String[] typeNames;

    static {
        String[] strings = new String[2];
        decode("", 4, 119, strings, 0);
        typeNames = strings;
    }

    // Decodes length-prefixed, XOR-masked segments of a packed string into target, starting at offset.
    private static int decode(String packed, int firstLength, int key, String[] target, int offset) {
        int[] mask = {67, 70, 18, 30, 66, 125, 42};
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = packed.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key ^ mask[i % 7];
            }
            target[offset++] = new String(chars).intern();
            index += length;
            if (index >= packed.length()) {
                return offset;
            }
            length = packed.charAt(index);
            index++;
        }
    }

    public VirtualFileDescriptorDeserializer() {
        super(VirtualFileDescriptor.class);
        register(typeNames[1], VirtualLocalFileDescriptor.class);
        register(typeNames[0], VirtualRemoteFileDescriptor.class);
    }

}
