package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.util.Parameters;

public class DescriptorFactoryBinding {
    public final Class<?> descriptorType;
    public final LogStoreFactory factory;
    private static final String[] LABELS;

    // Encoded string literals decoded at class initialization; each chunk after the first is preceded by its length.
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 23;
        int offset = -1;
        while(true) {
            ++offset;
            strings[count++] = decode(packed.substring(offset,offset + chunkLength));
            if((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        LABELS = strings;
    }

    public DescriptorFactoryBinding(Class<?> descriptorType,LogStoreFactory factory) {
        Parameters.assertNotNull(descriptorType);
        this.descriptorType = descriptorType;
        Parameters.assertNotNull(factory);
        this.factory = factory;
    }

    @Override
    public String toString() {
        return LABELS[0] + descriptorType + LABELS[1] + factory + '}';
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 7) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 119;
                    break;
                case 4:
                    key = 95;
                    break;
                case 5:
                    key = 71;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (95 ^ key));
        }
        return new String(chars).intern();
    }
}
