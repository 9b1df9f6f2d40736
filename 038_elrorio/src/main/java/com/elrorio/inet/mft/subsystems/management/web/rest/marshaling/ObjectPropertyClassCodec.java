package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.elrorio.util.Parameters;

import java.io.IOException;

public interface ObjectPropertyClassCodec {
    class Serializer extends JsonSerializer<Class> {

        @Override
        public void serialize(Class type, JsonGenerator generator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
            Parameters[] parameters = AttributeUniqueDeserializer.flowParameters();
            if (type.isPrimitive()) {
                generator.writeString(type.getSimpleName());
                if (parameters == null) {
                    return;
                }
            }
            if (type.isArray()) {
                generator.writeString(TYPE_NAMES[1]);
                if (parameters == null) {
                    return;
                }
            }
            if (Boolean.class == type) {
                generator.writeString(TYPE_NAMES[0]);
                if (parameters == null) {
                    return;
                }
            }
            if (String.class == type) {
                generator.writeString(TYPE_NAMES[2]);
                if (parameters == null) {
                    return;
                }
            }
            generator.writeString(type.getName());
        }

        private static final String[] TYPE_NAMES;

        static {
            // decodes length-prefixed segments, each character xored with a key and a 7-step mask
            String[] names = new String[3];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char segmentLength = '\u0007';
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 117;
                            break;
                        case 1:
                            mask = 21;
                            break;
                        case 2:
                            mask = 15;
                            break;
                        case 3:
                            mask = 69;
                            break;
                        case 4:
                            mask = 78;
                            break;
                        case 5:
                            mask = 119;
                            break;
                        default:
                            mask = 31;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (18 ^ mask));
                    index++;
                } while (index < chars.length);
                names[count++] = new String(chars).intern();
                if ((position += segmentLength) < encodedLength) {
                    segmentLength = encoded.charAt(position);
                    continue;
                }
                break;
            }
            TYPE_NAMES = names;
        }

    }

}
