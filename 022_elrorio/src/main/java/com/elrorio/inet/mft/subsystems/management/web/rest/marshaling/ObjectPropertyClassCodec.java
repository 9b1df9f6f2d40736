package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public interface ObjectPropertyClassCodec {

    class Serializer extends JsonSerializer<Class> {

        private static final String[] typeNames;

        static {
            // Decodes the type names written for arrays, Boolean and String.
            String[] decoded = new String[3];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char chunkLength = '\u0005';
            int index = -1;
            while (true) {
                index++;
                char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
                int position = 0;
                do {
                    int key;
                    switch (position % 7) {
                        case 0:
                            key = 76;
                            break;
                        case 1:
                            key = 108;
                            break;
                        case 2:
                            key = 20;
                            break;
                        case 3:
                            key = 17;
                            break;
                        case 4:
                            key = 55;
                            break;
                        case 5:
                            key = 78;
                            break;
                        default:
                            key = 23;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (19 ^ key));
                    position++;
                } while (position < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((index += chunkLength) >= encodedLength) {
                    break;
                }
                chunkLength = encoded.charAt(index);
            }
            typeNames = decoded;
        }

        @Override
        public void serialize(Class type, JsonGenerator generator, SerializerProvider provider) throws IOException, JsonProcessingException {
            if (type.isPrimitive()) {
                generator.writeString(type.getSimpleName());
            } else if (type.isArray()) {
                generator.writeString(typeNames[0]);
            }
            else if (Boolean.class == type) {
                generator.writeString(typeNames[1]);
            }
            else if (String.class == type) {
                generator.writeString(typeNames[2]);
            }
            else
                generator.writeString(type.getName());
        }
    }

}
