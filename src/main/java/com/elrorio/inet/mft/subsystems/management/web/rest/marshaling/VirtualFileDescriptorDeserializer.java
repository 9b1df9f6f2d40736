package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;

public class VirtualFileDescriptorDeserializer extends AttributeUniqueDeserializer<VirtualFileDescriptor> {

    private static final String[] descriptorTypeNames;

    static {
        String[] names = new String[2];
        String[] target = names;
        int index = 0;
        String encoded = "";
        int stage = -1;
        decode:
        while (true) {
            int currentStage = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int skipDecode;
            if (length <= 1) {
                skipDecode = 0;
            } else {
                skipDecode = 1;
            }
            while (true) {
                if (skipDecode == 0) {
                    char[] current = buffer;
                    int slot = position;
                    while (true) {
                        char c = current[slot];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 58;
                                break;
                            case 1:
                                key = 116;
                                break;
                            case 2:
                                key = 81;
                                break;
                            case 3:
                                key = 94;
                                break;
                            default:
                                key = 119;
                                break;
                        }
                        current[slot] = (char) (c ^ key);
                        position++;
                        if (limit != 0) {
                            break;
                        }
                        current = buffer;
                        slot = limit;
                    }
                    skipDecode = 1;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    switch (currentStage) {
                        case 0:
                            target[index] = value;
                            descriptorTypeNames = names;
                            break decode;
                        default:
                            target[index] = value;
                            target = names;
                            index = 1;
                            encoded = "";
                            stage = 0;
                            continue decode;
                    }
                }
                skipDecode = 0;
            }
        }
    }

    public VirtualFileDescriptorDeserializer() {
        super(VirtualFileDescriptor.class);
        register(descriptorTypeNames[0], VirtualLocalFileDescriptor.class);
        register(descriptorTypeNames[1], VirtualRemoteFileDescriptor.class);
    }
}
