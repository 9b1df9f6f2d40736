package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public interface ObjectPropertyClassCodec {

    class Serializer
            extends JsonSerializer<Class> {
        private static final String[] names;

        static {
            // unpacks the string table: length-prefixed segments, each char masked by its position
            String[] decoded = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int segmentLength = 7;
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 103;
                            break;
                        case 1:
                            mask = 125;
                            break;
                        case 2:
                            mask = 98;
                            break;
                        case 3:
                            mask = 11;
                            break;
                        case 4:
                            mask = 100;
                            break;
                        case 5:
                            mask = 84;
                            break;
                        default:
                            mask = 20;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (127 ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((offset += segmentLength) < packedLength) {
                    segmentLength = packed.charAt(offset);
                    continue;
                }
                break;
            }
            names = decoded;
        }

        @Override
        public void serialize(Class type, JsonGenerator generator, SerializerProvider serializers) throws IOException,
                JsonProcessingException {
            String property = AttributeUniqueDeserializer.getTypeProperty();
            try {
                if (type.isPrimitive()) {
                    generator.writeString(type.getSimpleName()); if (property != null) return;
                }
                if (type.isArray()) {
                    generator.writeString(names[1]); if (property != null) return;
                }
                if (Boolean.class == type) {
                    generator.writeString(names[0]); if (property != null) return;
                }
                if (String.class == type) {
                    generator.writeString(names[2]); if (property != null) return;
                }
                generator.writeString(type.getName());
            }
            catch (IOException e) {
                throw unwrap(e);
            }
        }

        private static IOException unwrap(IOException e) {
            return e;
        }
    }
}
