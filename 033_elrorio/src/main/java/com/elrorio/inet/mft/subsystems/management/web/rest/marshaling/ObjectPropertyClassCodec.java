package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public interface ObjectPropertyClassCodec {

    class Serializer extends JsonSerializer<Class> {

        private static final String[] specialTypeNames = new String[] { decode(""), decode(""), decode("") };

        // XOR-decodes an obfuscated literal with a five-byte rotating key
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 1;
                        break;
                    case 1:
                        key = 50;
                        break;
                    case 2:
                        key = 126;
                        break;
                    case 3:
                        key = 50;
                        break;
                    default:
                        key = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }

        @Override
        public void serialize(Class propertyClass, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
            if(propertyClass.isPrimitive()) {
                jsonGenerator.writeString(propertyClass.getSimpleName());
            } else if(propertyClass.isArray()) {
                jsonGenerator.writeString(specialTypeNames[0]);
            } else if(Boolean.class == propertyClass) {
                jsonGenerator.writeString(specialTypeNames[2]);
            } else if(String.class == propertyClass) {
                jsonGenerator.writeString(specialTypeNames[1]);
            } else {
                jsonGenerator.writeString(propertyClass.getName());
            }
        }
    }

}
