package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.TaggedProperties;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

@ApiMarker
public class TaggedPropertiesCodec {

    private TaggedPropertiesCodec() {
        // Prevent instantiation
    }

    @ApiMarker
    public static class Serializer extends JsonSerializer<TaggedProperties> {

        @Override
        public void serialize(TaggedProperties properties, JsonGenerator generator, SerializerProvider provider) throws IOException {
            generator.writeStartObject();
            generator.writeStringField(fieldNames[2], properties.getTag());
            generator.writeStringField(fieldNames[1], properties.getDisplayName());
            generator.writeFieldName(fieldNames[0]);
            generator.writeStartObject();
            Enumeration keys = properties.keys();
            while (keys.hasMoreElements()) {
                String k = keys.nextElement().toString();
                generator.writeStringField(k, properties.getProperty(k));
            }
            generator.writeEndObject();
            generator.writeEndObject();
        }

        private static final String[] fieldNames;

        // decodes the packed, obfuscated string constants
        static {
            String[] decoded = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            char segmentLength = '\n';
            int offset = -1;
            int[] mask = {118, 4, 123, 105, 121, 125, 108};
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ (96 ^ mask[i % 7]));
                }
                decoded[count++] = new String(chars).intern();
                offset += segmentLength;
                if (offset >= packedLength) {
                    break;
                }
                segmentLength = packed.charAt(offset);
            }
            fieldNames = decoded;
        }
    }

    @ApiMarker
    public static class Deserializer extends JsonDeserializer<TaggedProperties> {

        @Override
        public TaggedProperties deserialize(JsonParser parser, DeserializationContext deserializationContext) throws IOException {
            String tag = null;
            String displayName = null;
            Properties properties = null;
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();
                if (fieldNames[2].equals(fieldName)) {
                    tag = parser.nextTextValue();
                } else if (fieldNames[0].equals(fieldName)) {
                    displayName = parser.nextTextValue();
                } else if (fieldNames[1].equals(fieldName)) {
                    properties = new Properties();
                    parser.nextToken();
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        String key = parser.getText();
                        parser.nextToken();
                        properties.put(key, parser.getText());
                    }
                }
            }
            if (null == tag || null == displayName || null == properties) {
                throw new IllegalStateException(fieldNames[3]);
            }
            return new TaggedProperties(tag, displayName, properties);
        }

        private static final String[] fieldNames;

        // decodes the packed, obfuscated string constants; they come from two packed texts with different keys
        static {
            String[] decoded = new String[4];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            char segmentLength = '\u000b';
            int offset = -1;
            int key = 8;
            boolean secondPart = false;
            int[] mask = {115, 89, 20, 54, 12, 61, 81};
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                }
                decoded[count++] = new String(chars).intern();
                offset += segmentLength;
                if (offset < packedLength) {
                    segmentLength = packed.charAt(offset);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                packed = "";
                packedLength = packed.length();
                segmentLength = '\u0003';
                offset = -1;
                key = 23;
                secondPart = true;
            }
            fieldNames = decoded;
        }
    }

    private static final String TAG_FIELD;
    private static final String DISPLAY_NAME_FIELD;
    private static final String PROPERTIES_FIELD;

    // decodes the packed, obfuscated string constants
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\n';
        int offset = -1;
        int[] mask = {39, 7, 54, 45, 36, 79, 47};
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (105 ^ mask[i % 7]));
            }
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        TAG_FIELD = decoded[2];
        DISPLAY_NAME_FIELD = decoded[1];
        PROPERTIES_FIELD = decoded[0];
    }
}
