package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.TaggedProperties;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Encodes/decodes {@link TaggedProperties} as JSON.
 */
@ComponentAnnotation
public class TaggedPropertiesCodec {
    private static final String TAG_FIELD;
    private static final String DISPLAY_NAME_FIELD;
    private static final String PROPERTIES_FIELD;

    @ComponentAnnotation
    public static class Serializer extends JsonSerializer<TaggedProperties> {
        private static final String[] STRINGS;

        static {
            String[] strings = new String[3];
            unpack("", '\u0003', 22, new int[]{120, 76, 5, 42, 89, 94, 15}, strings, 0);
            STRINGS = strings;
        }

        @Override
        public void serialize(TaggedProperties value, JsonGenerator json, SerializerProvider provider) throws IOException, JsonProcessingException {
            json.writeStartObject();
            json.writeStringField(STRINGS[0], value.getTag());
            json.writeStringField(STRINGS[2], value.getDisplayName());
            json.writeFieldName(STRINGS[1]);
            json.writeStartObject();
            for (Enumeration<Object> propertyNames = value.keys(); propertyNames.hasMoreElements();) {
                String key = propertyNames.nextElement().toString();
                json.writeStringField(key, value.getProperty(key));
            }
            json.writeEndObject();
            json.writeEndObject();
        }
    }

    @ComponentAnnotation
    public static class Deserializer extends JsonDeserializer<TaggedProperties> {
        private static final String[] STRINGS;

        static {
            String[] strings = new String[4];
            int count = unpack("", '\n', 34, new int[]{73, 61, 121, 122, 66, 42, 80}, strings, 0);
            unpack("", '\'', 98, new int[]{73, 61, 121, 122, 66, 42, 80}, strings, count);
            STRINGS = strings;
        }

        @Override
        public TaggedProperties deserialize(JsonParser json, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
            String tag = null;
            String displayName = null;
            Properties properties = null;

            while (json.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = json.getCurrentName();
                if (STRINGS[1].equals(fieldName)) {
                    tag = json.nextTextValue();
                } else if (STRINGS[3].equals(fieldName)) {
                    displayName = json.nextTextValue();
                } else if (STRINGS[0].equals(fieldName)) {
                    properties = new Properties();
                    json.nextToken();
                    while (json.nextToken() != JsonToken.END_OBJECT) {
                        String propertyName = json.getText();
                        json.nextToken();
                        String propertyValue = json.getText();
                        properties.put(propertyName, propertyValue);
                    }
                }
            }
            if (tag != null && displayName != null && properties != null)
                return new TaggedProperties(tag, displayName, properties);
            throw new IllegalStateException(STRINGS[2]);
        }
    }

    static {
        final String[] names = new String[3];
        unpack("", '\n', 106, new int[]{41, 126, 10, 38, 47, 13, 8}, names, 0);
        TAG_FIELD = names[1];
        DISPLAY_NAME_FIELD = names[2];
        PROPERTIES_FIELD = names[0];
    }

    // The string tables are stored as consecutive chunks, each one after the first preceded by a char
    // holding its length; every char is XOR-ed with the seed and a key chosen by its position in the chunk.
    private static int unpack(String packed, int firstLength, int seed, int[] keys, String[] target, int index) {
        int length = firstLength;
        int start = -1;
        while (true) {
            start++;
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char) (chars[i] ^ (seed ^ keys[i % keys.length]));
            target[index++] = new String(chars).intern();
            start += length;
            if (start >= packed.length())
                return index;
            length = packed.charAt(start);
        }
    }

    private TaggedPropertiesCodec() {
    }
}
