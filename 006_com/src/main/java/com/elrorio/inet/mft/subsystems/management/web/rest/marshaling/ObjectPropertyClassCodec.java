package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public interface ObjectPropertyClassCodec {

    class Serializer extends JsonSerializer<Class> {

        private static final String[] builtinNames;

        static {
            // packed parts, each prefixed by its length and XORed with the seed and a key cycling over seven values
            String[] names = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            int partLength = 5;
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + partLength).toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 27;
                            break;
                        case 1:
                            key = 27;
                            break;
                        case 2:
                            key = 95;
                            break;
                        case 3:
                            key = 19;
                            break;
                        case 4:
                            key = 32;
                            break;
                        case 5:
                            key = 25;
                            break;
                        default:
                            key = 1;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (36 ^ key));
                    index++;
                } while (index < chars.length);
                names[count++] = new String(chars).intern();
                if ((offset += partLength) < packedLength) {
                    partLength = packed.charAt(offset);
                    continue;
                }
                break;
            }
            builtinNames = names;
        }

        @Override
        public void serialize(Class value, JsonGenerator gen, SerializerProvider ignored) throws IOException, JsonProcessingException {
            if (value.isPrimitive()) {
                gen.writeString(value.getSimpleName());
            } else if (value.isArray()) {
                gen.writeString(builtinNames[0]);
            } else if (Boolean.class == value) {
                gen.writeString(builtinNames[1]);
            } else if (String.class == value) {
                gen.writeString(builtinNames[2]);
            } else {
                gen.writeString(value.getName());
            }
        }
    }
}
