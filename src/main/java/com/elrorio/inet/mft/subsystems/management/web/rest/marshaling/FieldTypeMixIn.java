package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonTypeIdResolver(FieldTypeMixIn.IdResolver.class)
public interface FieldTypeMixIn {
    class IdResolver extends TypeIdResolverBase {

        @Override
        public JsonTypeInfo.Id getMechanism() {
            return JsonTypeInfo.Id.CUSTOM;
        }

        @Override
        public String idFromValue(Object value) {
            return idFromValueAndType(value, value.getClass());
        }

        @Override
        public String idFromValueAndType(Object value, Class<?> suggestedType) {
            return suggestedType.getSimpleName().replaceAll(tokens[1], tokens[3]).replaceAll(tokens[2], tokens[0]);
        }

        private static final String[] tokens;

        static {
            // Decodes the replacement patterns from two packed blocks of length-prefixed chunks
            String[] decoded = new String[4];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char chunkLength = '\u0002';
            int offset = -1;
            int key = 27;
            boolean secondBlock = false;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 42;
                            break;
                        case 1:
                            mask = 107;
                            break;
                        case 2:
                            mask = 106;
                            break;
                        case 3:
                            mask = 95;
                            break;
                        case 4:
                            mask = 91;
                            break;
                        case 5:
                            mask = 24;
                            break;
                        default:
                            mask = 67;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue;
                }
                if (secondBlock) {
                    tokens = decoded;
                    break;
                }
                packed = "";
                packedLength = "".length();
                chunkLength = '\u001f';
                offset = -1;
                key = 123;
                secondBlock = true;
            }
        }
    }
}
