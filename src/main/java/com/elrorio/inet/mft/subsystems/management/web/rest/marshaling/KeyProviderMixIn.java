package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.vfs.KeyProvider;

public interface KeyProviderMixIn {

    static abstract class FileKeyProviderMixIn extends FileKeyProvider {

        @Override
        @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
        public abstract String getFilePassword();
    }

    static class Deserializer extends AttributeUniqueDeserializer<KeyProvider> {

        private static final String[] typeNames;

        static {
            // packed parts, each prefixed by its length and XORed with the seed and a key cycling over seven values
            String[] names = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            int partLength = 8;
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + partLength).toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 65;
                            break;
                        case 1:
                            key = 102;
                            break;
                        case 2:
                            key = 73;
                            break;
                        case 3:
                            key = 8;
                            break;
                        case 4:
                            key = 70;
                            break;
                        case 5:
                            key = 78;
                            break;
                        default:
                            key = 121;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (23 ^ key));
                    index++;
                } while (index < chars.length);
                names[count++] = new String(chars).intern();
                if ((offset += partLength) < packedLength) {
                    partLength = packed.charAt(offset);
                    continue;
                }
                break;
            }
            typeNames = names;
        }

        public Deserializer() {
            super(KeyProvider.class);
            register(typeNames[1], PgpFileKeyProvider.class);
            register(typeNames[0], ServerKeyProvider.class);
        }
    }
}
