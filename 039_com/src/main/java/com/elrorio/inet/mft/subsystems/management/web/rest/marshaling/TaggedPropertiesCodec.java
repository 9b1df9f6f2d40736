package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class TaggedPropertiesCodec {

    private static final String LANG_FIELD;
    private static final String DISPLAY_NAME_FIELD;
    private static final String PROPERTIES_FIELD;

    // restores the encoded string constants
    static {
        String[] values = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = '\n';
        int offset = -1;
        int[] masks = {18, 15, 100, 99, 124, 41, 14};
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= (11 ^ masks[index % 7]);
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        LANG_FIELD = values[2];
        DISPLAY_NAME_FIELD = values[1];
        PROPERTIES_FIELD = values[0];
    }

    private TaggedPropertiesCodec() {
        // not for instantiation
    }

    public static class Serializer extends JsonSerializer<TaggedProperties> {

        private static final String[] FIELD_NAMES;

        // restores the encoded string constants
        static {
            String[] values = new String[3];
            int count = 0;
            String encoded = "";
            int encodedLength = encoded.length();
            int chunkLength = '\n';
            int offset = -1;
            int[] masks = {66, 55, 27, 109, 32, 87, 38};
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] ^= (90 ^ masks[index % 7]);
                    index++;
                } while (index < chars.length);
                values[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset < encodedLength) {
                    chunkLength = encoded.charAt(offset);
                    continue;
                }
                break;
            }
            FIELD_NAMES = values;
        }

        @Override
        public void serialize(TaggedProperties properties, JsonGenerator generator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
            generator.writeStartObject();

            String typeProperty = AttributeUniqueDeserializer.getTypeProperty();

            generator.writeStringField(FIELD_NAMES[1], properties.getTag());
            generator.writeStringField(FIELD_NAMES[2], properties.getDisplayName());
            generator.writeFieldName(FIELD_NAMES[0]);

            generator.writeStartObject();
            Enumeration<?> propertyNames = properties.keys();
            while (propertyNames.hasMoreElements()) {
                String propertyName = propertyNames.nextElement().toString();
                generator.writeStringField(propertyName, properties.getProperty(propertyName));

                if (typeProperty == null) return;
            }
            generator.writeEndObject();

            generator.writeEndObject();
        }
    }

    public static class Deserializer extends JsonDeserializer<TaggedProperties> {

        private static final String[] LITERALS;

        // restores the encoded string constants, stored in two segments with different keys
        static {
            String[] values = new String[4];
            int count = 0;
            String encoded = "";
            int encodedLength = encoded.length();
            int chunkLength = '\'';
            int offset = -1;
            int keyByte = 90;
            boolean lastSegment = false;
            int[] masks = {31, 60, 78, 22, 107, 125, 99};
            while (true) {
                offset++;
                char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] ^= (keyByte ^ masks[index % 7]);
                    index++;
                } while (index < chars.length);
                values[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset < encodedLength) {
                    chunkLength = encoded.charAt(offset);
                    continue;
                }
                if (lastSegment) {
                    break;
                }
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = '\n';
                offset = -1;
                keyByte = 61;
                lastSegment = true;
            }
            LITERALS = values;
        }

        @Override
        public TaggedProperties deserialize(JsonParser parser, DeserializationContext context) throws IOException, JsonProcessingException {
            String tag = null;
            String typeProperty = AttributeUniqueDeserializer.getTypeProperty();
            String displayName = null;
            Properties properties = null;

            while (parser.nextToken() != JsonToken.END_OBJECT) {

                String name = parser.getCurrentName();

                if (typeProperty == null) break;

                if (LITERALS[1].equals(name)) {
                    tag = parser.nextTextValue();
                } else if (LITERALS[3].equals(name)) {
                    displayName = parser.nextTextValue();
                } else if (LITERALS[2].equals(name)) {
                    properties = new Properties();
                    parser.nextToken();
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        String key = parser.getText();
                        parser.nextToken();
                        properties.put(key, parser.getText());
                    }
                }
            }

            if (tag != null && displayName != null && properties != null) {
                TaggedProperties taggedProperties = new TaggedProperties(tag, displayName, properties);
                if (Parameters.getState() != null) {
                    AttributeUniqueDeserializer.setTypeProperty("");
                }
                return taggedProperties;
            }

            throw new IllegalStateException(LITERALS[0]);
        }
    }
}
