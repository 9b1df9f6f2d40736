package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public interface ObjectPropertyClassCodec {

    class Serializer extends JsonSerializer<Class> {

        private static final String[] lookupStrings;

        // Decodes the encoded lookup strings chunk by chunk.
        static {
            String[] lookupStrings2 = new String[3];
            int count = 0;
            String lookupString = "";
            int length = "".length();
            char ch = '\u0005';
            int n = -1;
            while (true) {
                n++;
                char[] chars = lookupString.substring(n, n + ch).toCharArray();
                int charIndex = 0;
                do {
                    int key;
                    switch (charIndex % 7) {
                        case 0:
                            key = 108;
                            break;
                        case 1:
                            key = 31;
                            break;
                        case 2:
                            key = 45;
                            break;
                        case 3:
                            key = 33;
                            break;
                        case 4:
                            key = 21;
                            break;
                        case 5:
                            key = 107;
                            break;
                        default:
                            key = 74;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (25 ^ key));
                    charIndex++;
                } while (charIndex < chars.length);
                lookupStrings2[count++] = new String(chars).intern();
                if ((n += ch) < length) {
                    ch = lookupString.charAt(n);
                    continue;
                }
                break;
            }
            lookupStrings = lookupStrings2;
        }

        @Override
        public void serialize(Class aClass, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
            int flag = AttributeUniqueDeserializer.controlFlag();
            try {
                if (aClass.isPrimitive()) {
                    jsonGenerator.writeString(aClass.getSimpleName());
                    if (flag != 0) {
                        return;
                    }
                }
                if (aClass.isArray()) {
                    jsonGenerator.writeString(lookupStrings[0]);
                    if (flag != 0) {
                        return;
                    }
                }
                if (Boolean.class == aClass) {
                    jsonGenerator.writeString(lookupStrings[2]);
                    if (flag != 0) {
                        return;
                    }
                }
                if (String.class == aClass) {
                    jsonGenerator.writeString(lookupStrings[1]);
                    if (flag != 0) {
                        return;
                    }
                }
                jsonGenerator.writeString(aClass.getName());
            } catch (IOException e) {
                throw passThrough(e);
            }
        }

        private static IOException passThrough(IOException e) {
            return e;
        }
    }
}
